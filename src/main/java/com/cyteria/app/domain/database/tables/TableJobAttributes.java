/*
 * Defines the job attributes table, holding attribute values attached to jobs. It is created with
 * IF NOT EXISTS on install and on upgrade from below DB_VERSION_V_2_0.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableJobAttributes {

    public static final String NAME = "table_job_attributes";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("attribute_id TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("attribute_name TEXT, ")
                .append("question_id INTEGER, ")
                .append("attributeType TEXT, ")
                .append("date_type TEXT, ")
                .append("job_id TEXT, ")
                .append("value TEXT, ")
                .append("classification TEXT ); ");

        database.execSQL(builder.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
