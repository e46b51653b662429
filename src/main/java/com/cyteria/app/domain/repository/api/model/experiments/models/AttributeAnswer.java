/*
 * Holds one attribute answer for reading; the id setters take raw text so the deserializer can
 * pass JSON strings straight in, while callers read parsed Integers back.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.cyteria.app.domain.repository.api.model.experiments.deserializers.AttributeAnswerDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Answer to one attribute, built by AttributeAnswerDeserializer. The id setters take the JSON
 * text and store it as an Integer; null, "null" or non-numeric text gives null. classification
 * is never set by the deserializer, so it stays null unless setClassification is called.
 */
@JsonDeserialize(using = AttributeAnswerDeserializer.class)
public class AttributeAnswer {

    /**
     * Boxed so a missing or unreadable id reads back as null rather than 0.
     */
    private Integer questionId;
    private Integer attributeId;
    /**
     * Names and types are stored exactly as given, with no trimming or checks.
     */
    private String attributeName;
    private String attributeType;
    private String classification;
    private String dataType;
    private AnswerValue value;

    public Integer getQuestionId() {
        return questionId;
    }

    /**
     * Example: " 42 " trims to 42, while "4.5", "" and "null" all give null.
     */
    public void setQuestionId(String questionId) {
        this.questionId = toInteger(questionId);
    }

    public Integer getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = toInteger(attributeId);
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

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public AnswerValue getValue() {
        return value;
    }

    public void setValue(AnswerValue value) {
        this.value = value;
    }

    /**
     * Trims first so padding around the digits is accepted, and signs parse too, so "-3" gives -3.
     * Text outside int range, such as "3000000000", also throws NumberFormatException and so
     * yields null instead of an error.
     */
    private static Integer toInteger(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
