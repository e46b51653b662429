/*
 * Plain holder for work preferences: two job preferences, experience years and months, and current
 * and expected salary. Every field is a String, and each starts null until its setter runs.
 */
package com.cyteria.app.ui.viewmodel;

public class WorkPreferenceModel {

    private String firstJobPreference;
    private String secondJobPreference;
    /**
     * Years and months are Strings, so a caller must parse them before doing any arithmetic on
     * them.
     */
    private String yearNum;
    private String monthNum;
    /**
     * Both salaries are also Strings and are not checked here, so validation is left to whatever
     * code reads this model.
     */
    private String currentSal;
    private String expectedSal;

    public String getFirstJobPreference() {
        return firstJobPreference;
    }

    public void setFirstJobPreference(String firstJobPreference) {
        this.firstJobPreference = firstJobPreference;
    }

    public String getSecondJobPreference() {
        return secondJobPreference;
    }

    public void setSecondJobPreference(String secondJobPreference) {
        this.secondJobPreference = secondJobPreference;
    }

    public String getYearNum() {
        return yearNum;
    }

    public void setYearNum(String yearNum) {
        this.yearNum = yearNum;
    }

    public String getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(String monthNum) {
        this.monthNum = monthNum;
    }

    public String getCurrentSal() {
        return currentSal;
    }

    public void setCurrentSal(String currentSal) {
        this.currentSal = currentSal;
    }

    public String getExpectedSal() {
        return expectedSal;
    }

    public void setExpectedSal(String expectedSal) {
        this.expectedSal = expectedSal;
    }
}
