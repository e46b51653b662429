/*
 * Profile part of a job seeker, made of a Name, a list of ContactDetail entries and plain strings.
 * Contacts can be given as a whole list through setContactDetails or one at a time through
 * addContactDetails, which builds the list lazily.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * User part of a job seeker. Unknown JSON fields are ignored. Null fields are left out on write,
 * while userID is an int and is always written, defaulting to 0. contactDetails stays null, and
 * so is left out, until it is set or the first contact is added.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User {

    /**
     * A reader can't tell an unset id from a real 0.
     */
    private int userID;
    private String password;
    private Name name;
    private String aboutMe;
    /**
     * Kept as text, with no date parsing or format check.
     */
    private String dateOfBirth;
    private List<ContactDetail> contactDetails;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public List<ContactDetail> getContactDetails() {
        return contactDetails;
    }

    /**
     * Replaces the list outright and keeps the reference it is given, so later changes to that
     * list show up here; passing null drops every contact and leaves the key out on write.
     */
    public void setContactDetails(List<ContactDetail> contactDetails) {
        this.contactDetails = contactDetails;
    }

    /**
     * Creates the list on first use, then appends to it.
     */
    public void addContactDetails(ContactDetail contactDetail) {
        // Creating the list lazily keeps an untouched user's contactDetails null, so NON_NULL
        // leaves out the key instead of writing an empty array.
        if (contactDetails == null) {
            contactDetails = new ArrayList<>();
        }
        // There is no duplicate or null check, so adding the same entry twice sends it twice.
        contactDetails.add(contactDetail);
    }
}
