/*
 * Jackson maps each value through its getter and setter; getHas gives the key "has", and both the
 * field annotation and getIsVerified name the verified flag "isVerified", so it is written once
 * under that key.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * An uploaded or typed document such as the profile picture or Aadhar card. With NON_NULL, null
 * name, uploaded and properties are left out. The flags and confidence are always written and
 * default to false and 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DocumentType extends DataType {

    private boolean has;
    private String name;
    /**
     * Primitive, so a missing confidence and a real 0 read the same; no range is enforced.
     */
    private int confidence;
    @JsonProperty("isVerified")
    private boolean isVerified;
    /**
     * Kept as the given text; nothing parses or checks it.
     */
    private String uploaded;
    /**
     * NON_NULL drops only a null list; an empty list is still written as [].
     */
    private List<Property> properties;

    public boolean getHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }
}
