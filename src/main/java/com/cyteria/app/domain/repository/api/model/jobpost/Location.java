/*
 * Holds a coordinate pair with plain accessors and no range checks; test each Double for null
 * before unboxing, since a null throws instead of reading as 0.0.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Coordinates of a job post address. Unknown JSON fields are ignored. The boxed values stay
 * null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location {

    private Double latitude;
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
