/*
 * Jackson model for a reply that holds a "questions" array of AttributeOptions; unknown fields are
 * ignored.
 */
package com.cyteria.app.domain.repository.api.model;

import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeOptions;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryQuestions {
    /**
     * Starts empty, so a reply without "questions" yields an empty list rather than null.
     */
    private List<AttributeOptions> questions = new ArrayList<>();

    public List<AttributeOptions> getQuestions() {
        return questions;
    }

    public void setQuestions(List<AttributeOptions> questions) {
        this.questions = questions;
    }
}
