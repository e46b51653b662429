/*
 * Wraps the interview Item list found under "items"; Jackson fills it through setItems, and
 * getItems returns that same list, so changes through it alter this holder.
 */
package com.cyteria.app.domain.repository.api.model.interview;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON fields are ignored. The list starts empty, so getItems is non-null unless
 * setItems is given null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InterviewList {

    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
