/*
 * Builds an AttributeAnswer from a JSON object by copying its id, name, type and data type fields.
 * It then parses the same object again as the answer value class that attributeType selects. Any
 * failure while filling fields is logged and swallowed, so the caller gets an answer object that
 * may be only partly filled.
 */
package com.cyteria.app.domain.repository.api.model.experiments.deserializers;

import com.cyteria.app.domain.repository.api.model.experiments.models.AnswerValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeAnswer;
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

public class AttributeAnswerDeserializer extends JsonDeserializer<AttributeAnswer> {

    /**
     * Keys are attributeType strings; any other type string gets no class from this map.
     */
    private static final Map<String, Class<? extends AnswerValue>> ANSWER_TYPE_MAP =
            new HashMap<String, Class<? extends AnswerValue>>() {
                {
                    put("SingleValue", SingleValue.class);
                    put("MultiValue", MultiValue.class);
                }
            };

    @Override
    public AttributeAnswer deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // Reading into a tree lets the same object be read field by field and then re-parsed whole
        // for the value.
        JsonNode rootNode = p.getCodec().readTree(p);
        ObjectMapper objectMapper = (ObjectMapper) p.getCodec();
        AttributeAnswer answer = new AttributeAnswer();
        try {
            if (rootNode.has("questionId")) {
                answer.setQuestionId(rootNode.get("questionId").asText());
            }
            // These four fields have no presence check, unlike questionId. A missing one makes get
            // return null and the call throw, which skips every later step, the value included.
            answer.setAttributeId(rootNode.get("attributeId").asText());
            answer.setAttributeName(rootNode.get("attributeName").asText());
            answer.setAttributeType(rootNode.get("attributeType").asText());
            answer.setDataType(rootNode.get("dataType").asText());
            answer.setValue(objectMapper.readValue(rootNode.toString(), ANSWER_TYPE_MAP.get(answer.getAttributeType())));
        } catch (Exception e) {
            AppLog.d("", "e");
        }
        return answer;
    }
}
