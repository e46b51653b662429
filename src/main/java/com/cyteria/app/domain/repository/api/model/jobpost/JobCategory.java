/*
 * Id and display name of a job category, used by both JobPostDetails and Source, with no
 * validation of either.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Category of a job post. Unknown JSON fields are ignored. The id is kept as text; missing
 * fields stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobCategory {

    /**
     * Compare ids as strings, not as numbers.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
