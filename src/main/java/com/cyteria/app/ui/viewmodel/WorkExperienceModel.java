/*
 * Immutable row model: all five values are fixed by the constructor and exposed only through
 * getters.
 */
package com.cyteria.app.ui.viewmodel;

/**
 * One work experience entry as edited in the work experience dialog and shown in its row.
 */
public class WorkExperienceModel {

    private String category;
    private String startDate;
    /**
     * Boxed, so it may be null as well as true or false; unboxing a null in a condition throws
     * NullPointerException.
     */
    private Boolean current;
    private int numberOfYears;
    /**
     * Boxed so callers can call toString on it; always set from the int constructor argument.
     */
    private Integer salary;

    public WorkExperienceModel(String category, String startDate, Boolean current, int numberOfYears, int salary) {
        this.category = category;
        this.startDate = startDate;
        this.current = current;
        this.numberOfYears = numberOfYears;
        // Autoboxing turns the int, e.g. 25000, into an Integer, so getSalary never returns null.
        this.salary = salary;
    }

    public String getCategory() {
        return category;
    }

    public String getStartDate() {
        return startDate;
    }

    public Boolean getCurrent() {
        return current;
    }

    public int getNumberOfYears() {
        return numberOfYears;
    }

    public Integer getSalary() {
        return salary;
    }
}
