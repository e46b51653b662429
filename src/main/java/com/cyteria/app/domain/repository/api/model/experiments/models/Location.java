/*
 * Jackson maps both coordinates through the float accessors; AddressType copies them through a
 * Parcel into a new Location.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Coordinates of an address, as {"lat":..,"lon":..}. Both default to 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location {

    /**
     * Stored as float, so a JSON value with many decimals is rounded to float precision.
     */
    private float lat;
    private float lon;

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }
}
