/*
 * Jackson data holder for an app update notice: version name and code, target package, a message
 * and a notification id. Each is mapped by property name through its getter and setter.
 */
package com.cyteria.app.domain.repository.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * App update details. Unknown JSON fields are ignored. Missing strings stay null, while the int
 * fields default to 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForceUpdateModel {

    private String appVersion;
    /**
     * Being a primitive int, it cannot hold a JSON null. By default Jackson stores 0 here in that
     * case as well.
     */
    private int notificationId;
    private String message;
    /**
     * Because 0 is also the value when the field is absent, a reader cannot tell a missing version
     * code from an explicit 0.
     */
    private int appVersionCode;
    private String appPackage;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
