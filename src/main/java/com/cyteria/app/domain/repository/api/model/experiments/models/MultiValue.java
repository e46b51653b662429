/*
 * Holds the chosen SingleValue entries and, separately, the SingleValue entries offered as
 * options; MultiValueDeserializer fills both from parallel JSON arrays.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.cyteria.app.domain.repository.api.model.experiments.deserializers.MultiValueDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

@JsonDeserialize(using = MultiValueDeserializer.class)
public class MultiValue extends AnswerValue {

    private List<SingleValue> options;
    /**
     * values starts as an empty list while options starts null, so only options needs a null
     * check.
     */
    private List<SingleValue> values = new ArrayList<>();

    public List<SingleValue> getValues() {
        return values;
    }

    public void setValues(List<SingleValue> values) {
        this.values = values;
    }

    /**
     * Returns the list itself rather than calling toEsValue on each element.
     */
    @Override
    public Object toEsValue() {
        return values;
    }

    public List<SingleValue> getOptions() {
        return options;
    }

    public void setOptions(List<SingleValue> options) {
        this.options = options;
    }
}
