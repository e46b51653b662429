/*
 * Jackson-bound profile picture record whose fields all use boxed types. A key absent from the
 * JSON therefore leaves its field null rather than false or zero.
 */
package com.cyteria.app.ui.viewmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are ignored, so only the six annotated keys are bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValueProfilePic {

    @JsonProperty("has")
    private Boolean has;
    @JsonProperty("name")
    private String name;
    /**
     * Both id and confidence are Double, so a caller must handle null before unboxing.
     */
    @JsonProperty("id")
    private Double id;
    @JsonProperty("uploaded")
    private String uploaded;
    @JsonProperty("isVerified")
    private Boolean isVerified;
    @JsonProperty("confidence")
    private Double confidence;

    public Boolean getHas() {
        return has;
    }

    public void setHas(Boolean has) {
        this.has = has;
    }

    /**
     * name has no setter, so only the annotated field receives it during deserialization.
     */
    public String getName() {
        return name;
    }

    public Double getId() {
        return id;
    }

    public void setId(Double id) {
        this.id = id;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Returns the value bound from the JSON key "isVerified".
     */
    public Boolean getVerified() {
        return isVerified;
    }

    public void setVerified(Boolean verified) {
        isVerified = verified;
    }

    public Double getConfidence() {
        return confidence;
    }

    public void setConfidence(Double confidence) {
        this.confidence = confidence;
    }
}
