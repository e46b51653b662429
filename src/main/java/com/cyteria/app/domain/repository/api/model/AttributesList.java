/*
 * Jackson model for a reply that holds an "attributes" array of AttributeOptions; unknown fields
 * are ignored.
 */
package com.cyteria.app.domain.repository.api.model;

import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeOptions;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributesList {
    /**
     * Starts empty, so a reply without "attributes" yields an empty list rather than null.
     */
    private List<AttributeOptions> attributes = new ArrayList<>();

    public List<AttributeOptions> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeOptions> attributes) {
        this.attributes = attributes;
    }
}
