/*
 * Holds one monthly salary as a String, which stays null when the empty constructor is used.
 */
package com.cyteria.app.ui.viewmodel;

public class MonthlySalary {

    private String mSal;

    public MonthlySalary(String mSal) {
        this.mSal = mSal;
    }

    public MonthlySalary() {
    }

    public String getmSal() {
        return mSal;
    }

    public void setmSal(String mSal) {
        this.mSal = mSal;
    }

}
