/*
 * Wraps one Source so that a MatchingJobPost's item list mirrors the nested JSON of a search hit,
 * and does nothing else.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One search hit. Unknown JSON fields are ignored, and source stays null when the JSON leaves it
 * out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Item {

    private Source source;

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }
}
