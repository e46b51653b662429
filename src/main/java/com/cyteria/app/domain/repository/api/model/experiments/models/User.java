/*
 * Holds a user id and a Name; getFullName joins first and last name with one space, or returns an
 * empty string when no Name is set.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

public class User {
    private String userID;
    private Name name;


    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Name getName() {
        return name;
    }

    public String getFullName() {
        return name != null ? name.getFirstName() + " " + name.getLastName() : "";
    }

    public void setName(Name name) {
        this.name = name;
    }
}
