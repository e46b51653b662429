/*
 * Defines the interviews table, keyed by job application, with schedule, contact and status
 * details as text and related ids as integers. It is created with IF NOT EXISTS, so the upgrade
 * path from below DB_VERSION_V_2_0 adds it when missing and leaves an existing one unchanged.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableInterviews {

    public static final String NAME = "table_interviews";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder tableSql = new StringBuilder();

        tableSql.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("job_application_id TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("interview_id INTEGER, ")
                .append("interview_date_time TEXT, ")
                .append("interview_contact_number TEXT, ")
                .append("interview_contact_person TEXT, ")
                .append("interview_address TEXT, ")
                .append("job_seeker_id INTEGER, ")
                .append("job_post_sql_id INTEGER, ")
                .append("employer_id INTEGER, ")
                .append("interview_instructions TEXT, ")
                .append("interview_type TEXT, ")
                .append("interview_status TEXT ); ");

        database.execSQL(tableSql.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
