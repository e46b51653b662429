/*
 * Plain JSON bean: Jackson fills it through the setters and callers read it through the getters,
 * with nothing derived or checked in between.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Organisation of a job post employer. Unknown JSON fields are ignored, and missing fields stay
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Organisation {

    /**
     * Setters store whatever they get, including null or empty strings.
     */
    private String name;
    private String logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
