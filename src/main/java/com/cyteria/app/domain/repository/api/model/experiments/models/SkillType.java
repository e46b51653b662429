/*
 * Skill payload carried by a SingleValue; unknown JSON fields are ignored, and null fields are
 * left out when it is written back to JSON.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SkillType extends DataType {

    private int id;
    private String name;
    /**
     * id, expertise and confidence are primitive ints, so they default to 0 and are always
     * written; only name, lastModified and acquisitionChannel can be omitted as null.
     */
    private int expertise;
    private int confidence;
    private Date lastModified;
    private String acquisitionChannel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExpertise() {
        return expertise;
    }

    /**
     * This takes an Integer so that an explicit null is accepted; null is kept as 0.
     */
    public void setExpertise(Integer expertise) {
        this.expertise = expertise != null ? expertise : 0;
    }

    public int getConfidence() {
        return confidence;
    }

    /**
     * Works like setExpertise: a JSON null becomes 0, while an absent key leaves the field at its
     * default of 0.
     */
    public void setConfidence(Integer confidence) {
        this.confidence = confidence != null ? confidence : 0;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getAcquisitionChannel() {
        return acquisitionChannel;
    }

    public void setAcquisitionChannel(String acquisitionChannel) {
        this.acquisitionChannel = acquisitionChannel;
    }
}
