/*
 * Builds an AttributeOptions from a JSON object, copying each field only when it is present, so an
 * absent key leaves its setter uncalled. The options list and the answer value are both parsed
 * again from the whole object. This lets MultiValueDeserializer and SingleValue see sibling fields
 * such as dataType. Any exception is logged and ends the filling early, but the partly filled
 * object is still returned.
 */
package com.cyteria.app.domain.repository.api.model.experiments.deserializers;

import com.cyteria.app.domain.repository.api.model.experiments.models.AnswerValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeOptions;
import com.cyteria.app.domain.repository.api.model.experiments.models.MultiValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.SingleValue;
import com.cyteria.app.utils.AppLog;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AttributeOptionsDeserializer extends JsonDeserializer<AttributeOptions> {

    private static final Map<String, Class<? extends AnswerValue>> ANSWER_TYPE_MAP =
            new HashMap<String, Class<? extends AnswerValue>>() {
                {
                    put("SingleValue", SingleValue.class);
                    put("MultiValue", MultiValue.class);
                }
            };

    @Override
    public AttributeOptions deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonNode rootNode = p.getCodec().readTree(p);
        ObjectMapper objectMapper = (ObjectMapper) p.getCodec();
        AttributeOptions answer = new AttributeOptions();
        try {
            if (rootNode.has("attributeId")) {
                answer.setAttributeId(rootNode.get("attributeId").asText());
            }
            if (rootNode.has("attributeName")) {
                answer.setAttributeName(rootNode.get("attributeName").asText());
            }
            if (rootNode.has("attributeType")) {
                answer.setAttributeType(rootNode.get("attributeType").asText());
            }
            if (rootNode.has("dataType")) {
                answer.setDataType(rootNode.get("dataType").asText());
            }
            if (rootNode.has("questionText")) {
                answer.setQuestionText(rootNode.get("questionText").asText());
            }
            if (rootNode.has("classification")) {
                answer.setClassification(rootNode.get("classification").asText());
            }
            if (rootNode.has("questionId")) {
                // asInt gives an int id, unlike the text id in AttributeAnswer; non-numeric text
                // yields 0, so "abc" becomes 0 while "12" becomes 12.
                answer.setQuestionId(rootNode.get("questionId").asInt());
            }
            if (rootNode.has("options")) {
                // Parsed as MultiValue whatever the attributeType; MultiValueDeserializer reads
                // the options array from this copy of the whole object.
                answer.setOptions(objectMapper.readValue(rootNode.toString(), MultiValue.class));
            }
            if (rootNode.has("value")) {
                // Must come after the attributeType step, because the value class is looked up
                // from the type just stored; without attributeType the lookup finds no class.
                answer.setValue(objectMapper.readValue(rootNode.toString(), ANSWER_TYPE_MAP.get(answer.getAttributeType())));
            }
        } catch (Exception e) {
            AppLog.d("", "e");
        }
        return answer;
    }
}
