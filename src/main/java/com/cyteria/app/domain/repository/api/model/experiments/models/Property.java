/*
 * Plain key/value holder that DocumentType keeps in a list; nothing checks the keys, so duplicate
 * or empty keys pass through in the order given.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One key/value pair of a document, e.g. key "AadharNumber". Both stay null until set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Property {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
