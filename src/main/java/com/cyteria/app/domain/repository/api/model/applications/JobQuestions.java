/*
 * Pairs a job post id with the answers given for it, kept as attributes in the order they were
 * added.
 */
package com.cyteria.app.domain.repository.api.model.applications;

import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;

import java.util.ArrayList;
import java.util.Collection;

public class JobQuestions {
    public String jobPostId;
    private Collection<Attribute> answers;

    public JobQuestions(String jobPostId) {
        this.jobPostId = jobPostId;
    }

    public String getJobPostId() {
        return jobPostId;
    }

    public void addAttribute(Attribute attribute) {
        if (answers == null) {
            answers = new ArrayList<>();
        }
        answers.add(attribute);
    }

    /**
     * Returns null, not an empty collection, until addAttribute has run once, because the list is
     * created there.
     */
    public Collection<Attribute> getAnswers() {
        return answers;
    }
}
