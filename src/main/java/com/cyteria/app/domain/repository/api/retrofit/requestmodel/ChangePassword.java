/*
 * Body for AuthenticationAPIRepository.changePassword. It can be filled through the no-arg
 * constructor and the setters or through the two-argument constructor, and neither path checks the
 * values.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel;

/**
 * Change-password request body. Both passwords stay null with the no-arg constructor until set.
 */
public class ChangePassword {

    private String oldPassword;
    private String newPassword;

    public ChangePassword() {
    }

    public ChangePassword(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
