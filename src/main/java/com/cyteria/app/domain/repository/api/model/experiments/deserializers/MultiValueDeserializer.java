/*
 * Turns a JSON object whose value and options keys hold arrays into a MultiValue of SingleValue
 * entries. For each array element it copies the whole object, puts the element under value and
 * parses the copy as a SingleValue. Each entry therefore keeps the sibling dataType that picks its
 * concrete type. The two arrays are handled in separate try blocks, so a failure in one leaves the
 * other list intact.
 */
package com.cyteria.app.domain.repository.api.model.experiments.deserializers;

import com.cyteria.app.domain.repository.api.model.experiments.models.MultiValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.SingleValue;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiValueDeserializer extends JsonDeserializer<MultiValue> {

    @Override
    public MultiValue deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonNode rootNode = p.getCodec().readTree(p);
        ObjectMapper objectMapper = (ObjectMapper) p.getCodec();
        MultiValue multiValue = new MultiValue();
        List<SingleValue> values;

        try {
            JsonNode valueNode = rootNode.get("value");
            // A missing or empty array skips this list, leaving values at the empty list that
            // MultiValue starts with.
            if (valueNode != null && valueNode.size() > 0) {
                values = new ArrayList<>();
                for (JsonNode value : valueNode) {
                    ObjectNode singleValue = (ObjectNode) rootNode.deepCopy();
                    singleValue.set("value", value);
                    values.add(objectMapper.readValue(singleValue.toString(), SingleValue.class));
                }
                // Set only after every element has parsed; one bad element drops the whole list
                // for this key.
                multiValue.setValues(values);
            }
        } catch (Exception ignored) {}

        try {
            JsonNode valueNode = rootNode.get("options");
            if (valueNode != null && valueNode.size() > 0) {
                values = new ArrayList<>();
                for (JsonNode value : valueNode) {
                    ObjectNode singleValue = (ObjectNode) rootNode.deepCopy();
                    singleValue.set("value", value);
                    values.add(objectMapper.readValue(singleValue.toString(), SingleValue.class));
                }
                multiValue.setOptions(values);
            }
        } catch (Exception ignored) {}

        return multiValue;
    }
}
