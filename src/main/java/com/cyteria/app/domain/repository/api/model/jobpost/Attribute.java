/*
 * Plain holder that Jackson reads and writes through the accessors. value and options are typed
 * Object, so on read Jackson gives generic values: a JSON object becomes a LinkedHashMap, an array
 * becomes an ArrayList, and numbers, strings and booleans become their Java forms.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Attribute sent in profile updates and job question answers, and read back from the sync
 * queue. Unknown JSON fields are ignored on read. Null fields are left out on write, while
 * attributeId and questionId are ints and are always written, defaulting to 0. value and
 * options take any object Jackson can serialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Attribute {

    /**
     * attributeId is an int here, while AttributeOptions holds it as a String and AttributeAnswer
     * as an Integer; copying between them needs a conversion, and 0 stands for both a missing id
     * and a real id of 0.
     */
    private int attributeId;
    private String attributeName;
    private String attributeType;
    private String classification;
    private String dataType;
    private int questionId;
    private String questionText;
    private Object value;
    private Object options;

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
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

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        // Whatever is set is written from its runtime type; a value Jackson cannot serialize only
        // fails when the attribute is written.
        this.value = value;
    }

    public Object getOptions() {
        return options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }
}
