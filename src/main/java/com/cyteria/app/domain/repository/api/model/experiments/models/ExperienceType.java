/*
 * Every JSON key that is not a declared property goes through setField into an insertion-ordered
 * map, and getFields writes the map back as top-level keys in that order.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data type for one work experience entry. The entry's fields (category, startDate, current,
 * numberOfYears, salary, as the profile screen sends them) are kept whole and written back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ExperienceType extends DataType {

    /**
     * A repeated key keeps its first position but takes the last value, since LinkedHashMap.put
     * replaces a value without reordering.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    @JsonAnySetter
    public void setField(String name, Object value) {
        fields.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getFields() {
        return fields;
    }
}
