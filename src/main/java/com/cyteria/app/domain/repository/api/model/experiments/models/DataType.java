/*
 * Base for the typed payloads a SingleValue holds; it carries an answer option id and returns
 * itself from toEsValue unless a subclass overrides it.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DataType {

    private int answerOptionId;

    public Object toEsValue() {
        return this;
    }

    public int getAnswerOptionId() {
        return answerOptionId;
    }

    public void setAnswerOptionId(int answerOptionId) {
        this.answerOptionId = answerOptionId;
    }
}
