/*
 * Defines the job details table, one flat row per job post combining the post, its category, the
 * employer and the address. Coordinates are kept as TEXT, while counts, salary and flags such as
 * callConnectEnabled and read_unread are INTEGER. The table is created with IF NOT EXISTS, so
 * onUpgrade for versions below DB_VERSION_V_2_0 adds it only if missing and never migrates an
 * existing table's columns.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableJobDetails {

    public static final String NAME = "table_job_details";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("job_post_id TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("job_id INTEGER, ")
                .append("category_id TEXT, ")
                .append("category_name TEXT, ")
                .append("read_unread INTEGER, ")
                .append("employer_id INTEGER, ")
                .append("employer_name TEXT, ")
                .append("employer_type INTEGER, ")
                .append("organisation TEXT, ")
                .append("logo TEXT, ")
                .append("employer_description TEXT, ")
                .append("job_description TEXT, ")
                .append("created_on TEXT, ")
                .append("valid_until TEXT, ")
                .append("title TEXT, ")
                .append("salary INTEGER, ")
                .append("plan_id INTEGER, ")
                .append("no_of_openings INTEGER, ")
                .append("no_of_vacancies INTEGER, ")
                .append("callConnectEnabled INTEGER, ")
                .append("status TEXT, ")
                .append("locality TEXT, ")
                .append("formatted_address TEXT, ")
                .append("sub_locality TEXT, ")
                .append("country TEXT, ")
                .append("area_1 TEXT, ")
                .append("landmark TEXT, ")
                .append("latitude TEXT, ")
                .append("longitude TEXT, ")
                .append("postal_code TEXT ); ");

        database.execSQL(builder.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
