/*
 * Jackson reads and writes the three values through the accessors, and the key for the flag comes
 * from getHas and setHas, so it is "has", not "isHas".
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A plain option with an id, a label and a selected flag. With NON_NULL a null value is left
 * out; id and has are always written and default to 0 and false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DefaultType extends DataType {

    private int id;
    private String value;
    private boolean has;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only null is dropped on write; an empty string is still sent as "value":"".
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean getHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }
}
