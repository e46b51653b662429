/*
 * Jackson data holder that maps one category's id and name from JSON by property name, through its
 * getters and setters.
 */
package com.cyteria.app.domain.repository.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One job category. Unknown JSON fields are ignored. The id is a boxed Integer, so it stays null
 * when the JSON leaves it out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {

    private Integer id;
    /**
     * Stays null when the JSON leaves it out.
     */
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
