/*
 * Holds a user's numeric id, Name and profile picture string, read from JSON with unknown
 * properties ignored. It also joins the name parts into one display string.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    private int userID;

    private Name name;

    private String profilePicture;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public Name getName() {
        return name;
    }

    /**
     * Builds the name from whichever parts are present. First "Ann" and last "Lee" give "Ann Lee",
     * while a null or empty first name with last "Lee" gives "Lee". First "Ann" alone gives "Ann",
     * and a null name gives the empty string.
     */
    public String getFullName() {
        String fullname = "";
        if (name != null) {
            if (name.getFirstName() != null) {
                fullname = name.getFirstName();
            }

            if (name.getLastName() != null) {
                if (TextUtils.isEmpty(fullname)) {
                    fullname = name.getLastName();
                } else {
                    fullname = fullname + " " + name.getLastName();
                }
            }
        }

        return fullname;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
