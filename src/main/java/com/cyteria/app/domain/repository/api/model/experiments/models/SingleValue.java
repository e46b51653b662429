/*
 * Wraps one DataType payload whose concrete class is picked by name from a dataType property
 * beside value in the same JSON object. For example, {"dataType":"Skill","value":{...}} yields a
 * SkillType. This is why MultiValueDeserializer copies the whole object around each array element.
 * Unknown JSON fields are ignored.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleValue extends AnswerValue {

    /**
     * EXTERNAL_PROPERTY means the type name sits in the enclosing object's dataType field, not
     * inside value; each name here must match that field exactly, so Number and NumberRange are
     * different types.
     */
    @JsonSubTypes({
            @JsonSubTypes.Type(value = DefaultType.class, name = "Default"),
            @JsonSubTypes.Type(value = NumberRangeType.class, name = "NumberRange"),
            @JsonSubTypes.Type(value = NumberType.class, name = "Number"),
            @JsonSubTypes.Type(value = ExperienceType.class, name = "Experience"),
            @JsonSubTypes.Type(value = StringType.class, name = "String"),
            @JsonSubTypes.Type(value = DateRangeType.class, name = "DateRange"),
            @JsonSubTypes.Type(value = DocumentType.class, name = "Document"),
            @JsonSubTypes.Type(value = SkillType.class, name = "Skill"),
            @JsonSubTypes.Type(value = LanguageType.class, name = "Language"),
            @JsonSubTypes.Type(value = AssetType.class, name = "Asset"),
            @JsonSubTypes.Type(value = AddressType.class, name = "Address"),
            @JsonSubTypes.Type(value = Qualification.class, name = "Qualification"),
            @JsonSubTypes.Type(value = FixedRangeType.class, name = "FixedRange"),
            @JsonSubTypes.Type(value = DateType.class, name = "Date"),
    })
    @JsonTypeInfo(include = JsonTypeInfo.As.EXTERNAL_PROPERTY, use = JsonTypeInfo.Id.NAME, property = "dataType")
    private DataType value;

    public DataType getValue() {
        return value;
    }

    public void setValue(DataType value) {
        this.value = value;
    }

    /**
     * Delegates to the payload, so value must be set first; a null value throws
     * NullPointerException.
     */
    @Override
    public Object toEsValue() {
        return value.toEsValue();
    }
}
