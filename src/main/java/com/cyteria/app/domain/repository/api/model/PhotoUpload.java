/*
 * Plain holder for a single picture id string, read and written only through its getter and
 * setter.
 */
package com.cyteria.app.domain.repository.api.model;

/**
 * Holds the id of a picture queued for upload. pictureId stays null until it is set.
 */
public class PhotoUpload {

    private String pictureId;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }
}
