/*
 * Holds one skill entry: id, name, expertise and confidence as ints, plus an acquisition channel
 * and a last-modified date. As a DataType, its inherited toEsValue returns the SkillType itself.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.model;

import java.util.Date;

public class SkillType extends DataType {

    private int id;
    private String name;
    private int expertise;
    private int confidence;
    private String acquisitionChannel;
    /**
     * lastModified is stored as given, not copied, so later changes to that Date object show up
     * here.
     */
    private Date lastModified;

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
     * This setter takes an Integer but stores an int, so passing null throws NullPointerException
     * on unboxing; setConfidence behaves the same way.
     */
    public void setExpertise(Integer expertise) {
        this.expertise = expertise;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(Integer confidence) {
        this.confidence = confidence;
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
