/*
 * Jackson maps the single text through getValue and setValue; only null is dropped on write, so an
 * empty string is still sent as "value":"".
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A free-text answer, as {"value":"..."}. With NON_NULL a null value is left out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StringType extends DataType {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
