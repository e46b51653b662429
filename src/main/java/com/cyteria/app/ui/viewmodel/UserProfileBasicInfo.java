/*
 * Read-only holder: there are no setters or constructor arguments, so the class itself never
 * assigns the strings.
 */
package com.cyteria.app.ui.viewmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The basic profile fields checked by the profile presenter. All fields start null except the
 * language list, which starts empty.
 */
public class UserProfileBasicInfo {

    private String userName;
    private String mobileNumber;
    private String emailAddress;
    /**
     * getUserLanguage returns this same list, so a caller that adds to it changes this instance.
     */
    private List<String> userLanguage = new ArrayList<>();
    private String userAddress;

    public String getUserName() {
        return userName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public List<String> getUserLanguage() {
        return userLanguage;
    }

    public String getUserAddress() {
        return userAddress;
    }
}
