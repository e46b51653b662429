/*
 * A MultiValue that keeps its options in its own field through overridden accessors, so the
 * options field declared in MultiValue is bypassed on instances of this class.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.cyteria.app.domain.repository.api.model.experiments.deserializers.MultiValueDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

@JsonDeserialize(using = MultiValueDeserializer.class)
public class MultiOptions extends MultiValue {

    private List<SingleValue> options;

    @Override
    public List<SingleValue> getOptions() {
        return options;
    }

    @Override
    public void setOptions(List<SingleValue> options) {
        this.options = options;
    }
}
