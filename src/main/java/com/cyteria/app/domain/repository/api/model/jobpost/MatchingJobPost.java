/*
 * One page of job posts, returned by both getMatchingJobs and getJobPostByFilter in
 * JobPostAPIRepository, with each hit an Item wrapping a Source.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Matching or search result page. Unknown JSON fields are ignored. totalCount is boxed, so it
 * stays null when absent. The item list starts empty, so getItems is non-null unless setItems is
 * given null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchingJobPost {

    /**
     * Kept apart from items.size(); the two are never checked against each other.
     */
    private Integer totalCount;
    private List<Item> items = new ArrayList<>();

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
