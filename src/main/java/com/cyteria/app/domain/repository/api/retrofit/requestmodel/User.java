/*
 * Body for AuthenticationAPIRepository.login, answered with a UserResponse; a different class from
 * createuser.User, which models a job seeker's profile.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel;

/**
 * Login request body. Both fields are set through the constructor and stay null with the no-arg
 * constructor until set.
 */
public class User {

    private String userName;
    private String password;

    public User() {
    }

    /**
     * The userId argument is sent as userName.
     */
    public User(String userId, String password) {
        // The values are stored as passed, with no trimming or checks.
        this.userName = userId;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
