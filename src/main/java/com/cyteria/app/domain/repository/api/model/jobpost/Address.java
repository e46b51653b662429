/*
 * Jackson ties each snake_case key to its camelCase field through @JsonProperty, and it joins the
 * getter and setter to that field by matching camelCase names, so accessors must keep names that
 * match their fields for the pair to stay on the same key.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Job post address. The JSON keys are snake_case, like the profile address. Unknown JSON fields
 * are ignored, and missing fields stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address {

    @JsonProperty("formatted_address")
    private String formattedAddress;

    @JsonProperty("locality")
    private String locality;

    @JsonProperty("administrative_area_level_1")
    private String administrativeAreaLevel1;

    @JsonProperty("sublocality_level_1")
    private String sublocalityLevel1;

    /**
     * sublocality_level_2 has no counterpart in AddressType, so copying from it leaves this null;
     * AddressType's administrative_area_level_2 and country have no field here, and ignoreUnknown
     * drops them when such JSON is read into this class.
     */
    @JsonProperty("sublocality_level_2")
    private String sublocalityLevel2;

    /**
     * Postal codes stay text, so leading zeros are kept.
     */
    @JsonProperty("postal_code")
    private String postalCode;

    /**
     * Resolves to the Location of this package, not the experiments model, since no other Location
     * is imported.
     */
    @JsonProperty("location")
    private Location location;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getAdministrativeAreaLevel1() {
        return administrativeAreaLevel1;
    }

    public void setAdministrativeAreaLevel1(String administrativeAreaLevel1) {
        this.administrativeAreaLevel1 = administrativeAreaLevel1;
    }

    public String getSublocalityLevel1() {
        return sublocalityLevel1;
    }

    public void setSublocalityLevel1(String sublocalityLevel1) {
        this.sublocalityLevel1 = sublocalityLevel1;
    }

    public String getSublocalityLevel2() {
        return sublocalityLevel2;
    }

    public void setSublocalityLevel2(String sublocalityLevel2) {
        this.sublocalityLevel2 = sublocalityLevel2;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
