/*
 * Carries one user name, set once by the constructor and read through its getter.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel;

public class ForgotPassword {

    private String UserName;

    public ForgotPassword(String userName) {
        UserName = userName;
    }

    public String getUserName() {
        return UserName;
    }
}
