/*
 * Jackson maps the one value through getValue and setValue; it is boxed, so an absent value stays
 * null rather than becoming 0.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A whole-number answer such as a salary, as {"value":12000}. A fractional JSON number is
 * truncated when read. With NON_NULL a null value is left out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class NumberType extends DataType {

    /**
     * A JSON number beyond int range, such as 3000000000, makes Jackson fail the read rather than
     * wrap.
     */
    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
