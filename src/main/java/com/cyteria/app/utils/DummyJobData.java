/*
 * Supplies one fixed sample job as text. Every field is static, so the constructor writes shared
 * state and the static getters return null until some instance has been built. Each later
 * construction writes the same values again.
 */
package com.cyteria.app.utils;

public class DummyJobData {

    /**
     * Shared by every instance and read through static getters; there are no setters, so only the
     * constructor changes these fields.
     */
    private static String jobId;
    private static String job_created_by;
    private static String job_descripiton;
    private static String job_category_name;
    private static String job_compnay_name;
    private static String job_title;
    private static String job_no_of_openings;
    private static String job_min_salary;
    private static String job_max_salary;
    private static String job_gender_prefered;
    private static String job_location;
    private static String job_created_on;
    private static String job_valid_until;

    public DummyJobData() {
        jobId = "1";
        job_created_by = "Alex";
        job_descripiton = "Need a driver for commercial purpose.... Yellow Badge + Provident Fund + Accommodation 10 AM - 8 PM (with breaks)";
        job_category_name = "Cook";
        job_compnay_name = "Uber";
        job_title = "Cab Driver";
        job_no_of_openings = "5";
        // The salaries are text with a thousands separator, so Integer.parseInt on them would
        // throw; remove the comma before treating them as numbers.
        job_min_salary = "20,000";
        job_max_salary = "30,000";
        job_gender_prefered = "male";
        job_location = "Kormanagala";
        job_created_on = "30/05/2016";
        job_valid_until = "03/06/2016";
    }


    /**
     * Static accessor over state set by the constructor; until new DummyJobData() has run once,
     * this returns null.
     */
    public static String getJobId() {
        return jobId;
    }

    public static String getJob_created_by() {
        return job_created_by;
    }

    public static String getJob_descripiton() {
        return job_descripiton;
    }

    public static String getJob_category_name() {
        return job_category_name;
    }

    public static String getJob_compnay_name() {
        return job_compnay_name;
    }

    public static String getJob_title() {
        return job_title;
    }

    public static String getJob_no_of_openings() {
        return job_no_of_openings;
    }

    public static String getJob_min_salary() {
        return job_min_salary;
    }

    public static String getJob_max_salary() {
        return job_max_salary;
    }

    public static String getJob_gender_prefered() {
        return job_gender_prefered;
    }

    public static String getJob_location() {
        return job_location;
    }

    public static String getJob_created_on() {
        return job_created_on;
    }

    public static String getJob_valid_until() {
        return job_valid_until;
    }
}
