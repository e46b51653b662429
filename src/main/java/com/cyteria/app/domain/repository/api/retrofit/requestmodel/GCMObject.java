/*
 * Holds the push registration data that CommonsMapper.registerGCMToken sends: a registration
 * token, a user agent string and a numeric user id. Setters can change each of them after
 * construction.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel;

public class GCMObject {
    String registrationId;
    String userAgentString;
    int userId;

    /**
     * The gcmToken argument is stored as registrationId, so getRegistrationId returns exactly the
     * token passed here.
     */
    public GCMObject(String gcmToken, String userAgentString, int userId) {
        registrationId = gcmToken;
        this.userAgentString = userAgentString;
        this.userId = userId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getUserAgentString() {
        return userAgentString;
    }

    public void setUserAgentString(String userAgentString) {
        this.userAgentString = userAgentString;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
