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
    private List<String> userLanguage = new ArrayList<>();
    private String userAddress;

    public UserProfileBasicInfo() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public List<String> getUserLanguage() {
        return userLanguage;
    }

    public void setUserLanguage(List<String> userLanguage) {
        this.userLanguage = userLanguage;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }
}
