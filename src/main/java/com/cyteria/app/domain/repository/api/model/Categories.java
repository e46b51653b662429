/*
 * Jackson data holder for a JSON body whose categories array maps to a list of Category objects.
 */
package com.cyteria.app.domain.repository.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON fields are ignored. The list starts empty, so getCategories never returns null
 * unless setCategories is given null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Categories {
    private List<Category> categories = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        // The given list is stored as is, not copied.
        this.categories = categories;
    }
}
