/*
 * Defines the job applications table, one row per job with the applicant's details, status and
 * local flags. onCreate uses IF NOT EXISTS, so calling it from onUpgrade for versions below
 * DB_VERSION_V_2_0 creates a missing table. It never changes the columns of a table that already
 * exists.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableJobApplications {

    public static final String NAME = "table_job_applications";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder tableStatement = new StringBuilder();

        // Both flags default to 0, so a new application is neither skipped nor marked by
        // sync_status until an update sets them. Each string ends in a comma so the next column
        // can follow.
        String skipCol = "is_skipped" + String.format(" INTEGER DEFAULT %d, ", 0);
        String syncCol = "sync_status" + String.format(" INTEGER DEFAULT %d, ", 0);

        tableStatement.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("jobId TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("applicationId TEXT, ")
                .append("read_unread INTEGER, ")
                .append("jobseeker_Id TEXT, ")
                .append("applicationDate TEXT, ")
                .append("applicantDistance INTEGER, ")
                .append("app_employerId TEXT, ")
                .append(skipCol)
                .append("applicantNotes TEXT, ")
                .append("applicantScore INTEGER, ")
                .append("display_status TEXT, ")
                .append("application_number TEXT, ")
                .append("contacted_time TEXT, ")
                .append("actions TEXT, ")
                .append(syncCol)
                .append("created_time TEXT, ")
                .append("modified_time INTEGER, ")
                .append("applicantStatus TEXT ); ");

        database.execSQL(tableStatement.toString());
    }

    /**
     * Upgrade database: recreates the table when coming from a version below 3.
     *
     * @param database Database.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
