/*
 * Holds one page of a paged job-application result as Jackson builds it: the no-arg constructor
 * runs, then one setter per key present, so absent keys keep their starting values. A key sent as
 * null, for example "items": null, passes null to setItems and replaces the starting empty list.
 */
package com.cyteria.app.domain.repository.api.model.applications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of job applications. Unknown JSON fields are ignored. The boxed counters stay null
 * when absent. The item list starts empty, so getItems is non-null unless setItems is given
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobApplicationList {

    /**
     * getItems hands out this same list, so adding to or clearing it changes the page itself.
     */
    private List<Item> items = new ArrayList<>();
    private Integer totalCount;
    private Integer pageSize;
    private Integer pageNumber;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }
}
