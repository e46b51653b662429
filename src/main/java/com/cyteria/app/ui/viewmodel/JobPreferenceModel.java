/*
 * Jackson-bound preference item with an int id, a String value and a has flag. The no-argument
 * constructor lets Jackson create it, while the three-argument one fills every field at once.
 */
package com.cyteria.app.ui.viewmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped rather than failing the parse, so extra server fields do no harm.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobPreferenceModel {

    @JsonProperty("id")
    int id;

    @JsonProperty("value")
    String value;

    @JsonProperty("has")
    boolean has;

    public JobPreferenceModel() {
    }

    public JobPreferenceModel(int id, String value, boolean has) {
        this.id = id;
        this.value = value;
        this.has = has;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Jackson reads and writes the JSON key "has" through the field's annotation.
     */
    public boolean isHas() {
        return has;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

}
