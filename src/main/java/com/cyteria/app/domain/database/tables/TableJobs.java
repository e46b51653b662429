/*
 * Defines the jobs list table, one row per jobId with summary fields and a recommended flag. It is
 * the only table here whose upgrade drops the table before recreating it. Rows stored before
 * DB_VERSION_V_2_0 are therefore lost, and the new schema is applied in full.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

/**
 * SQL table class for Job
 */
public class TableJobs {

    public static final String NAME = "table_jobs";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder statement = new StringBuilder();

        // Formats to "recommended_job INTEGER DEFAULT 1, ", so a job inserted without the column
        // counts as recommended.
        String recommedCol = "recommended_job" + String.format(" INTEGER DEFAULT %d, ", 1);
        statement.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("jobId TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("description TEXT, ")
                .append("job_category_id TEXT, ")
                .append("status TEXT, ")
                .append("salary INTEGER, ")
                .append("location TEXT, ")
                .append("distance TEXT, ")
                .append("created_on TEXT, ")
                .append("employerName TEXT, ")
                .append("company_name TEXT, ")
                .append("employer_id TEXT, ")
                .append("plan_type TEXT, ")
                .append("hasActiveCampaigns TEXT, ")
                .append(recommedCol)
                .append("valid_until TEXT, ")
                .append("latitude TEXT, ")
                .append("longitude TEXT, ")
                .append("title TEXT ); ");

        database.execSQL(statement.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            // Dropping first is needed because CREATE TABLE IF NOT EXISTS would otherwise keep the
            // old table and its old columns. The cost is that all cached jobs are deleted.
            database.execSQL("DROP TABLE IF EXISTS " + NAME);
            onCreate(database);
        }
    }
}
