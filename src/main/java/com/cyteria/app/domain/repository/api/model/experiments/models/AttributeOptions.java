/*
 * Plain holder that the deserializer fills through its setters and callers read through its
 * getters; there is no logic, so each getter returns exactly what was last set.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.cyteria.app.domain.repository.api.model.experiments.deserializers.AttributeOptionsDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * An attribute or question with its answer options, built by AttributeOptionsDeserializer.
 * Fields missing from the JSON stay null, and questionId stays 0.
 */
@JsonDeserialize(using = AttributeOptionsDeserializer.class)
public class AttributeOptions {

    /**
     * Kept as text here, while AttributeAnswer parses its attributeId to Integer and the job-post
     * Attribute uses int; moving a value between them needs a conversion.
     */
    private String attributeId;
    private String attributeName;
    private String attributeType;
    private String dataType;
    private String questionText;
    private String classification;
    /**
     * A primitive, so a missing id and a real id of 0 both read as 0 and cannot be told apart.
     */
    private int questionId;
    /**
     * options and value have the same type, so the compiler will not catch one being set where the
     * other was meant.
     */
    private AnswerValue options;
    private AnswerValue value;

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public int getQuestionId() {
        return questionId;
    }

    /**
     * Takes an int, unlike AttributeAnswer.setQuestionId, so any text id must be parsed before
     * this call.
     */
    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public AnswerValue getOptions() {
        return options;
    }

    public void setOptions(AnswerValue options) {
        this.options = options;
    }

    public AnswerValue getValue() {
        return value;
    }

    public void setValue(AnswerValue value) {
        this.value = value;
    }
}
