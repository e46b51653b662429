/*
 * One entry in createuser.User's contact list, usually added through addContactDetails, pairing a
 * contact type code with its value and a verified flag.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One contact entry. contactType is the numeric code (2 mobile, 4 email) and stays null until set.
 * Null fields are left out on write, while isVerified is always written, defaulting to false.
 * Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ContactDetail {

    /**
     * Boxed, so an unset type is left out on write instead of being sent as 0.
     */
    private Integer contactType;
    private String value;

    /**
     * Pins the JSON key to isVerified, the same key that getIsVerified and setIsVerified imply, so
     * the field and its accessors bind to one property.
     */
    @JsonProperty("isVerified")
    private boolean isVerified;

    public Integer getContactType() {
        return contactType;
    }

    public void setContactType(Integer contactType) {
        this.contactType = contactType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }
}
