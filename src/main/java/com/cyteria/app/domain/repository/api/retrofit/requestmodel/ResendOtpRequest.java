/*
 * Carries the contact information type for authMapper.sendOtp. The class has no constructor that
 * sets it, so the field stays null until setContactInformationType is called.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel;

public class ResendOtpRequest {

    private String contactInformationType;

    public String getContactInformationType() {
        return contactInformationType;
    }

    public void setContactInformationType(String contactInformationType) {
        this.contactInformationType = contactInformationType;
    }
}
