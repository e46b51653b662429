/*
 * Defines the user table with names, date of birth, profile picture id and about text. It is
 * created with IF NOT EXISTS on install and on upgrade from below DB_VERSION_V_2_0.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableUsers {

    public static final String NAME = "table_user";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder tableBuilder = new StringBuilder();

        tableBuilder.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("userID TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("job_seeker_id TEXT, ")
                .append("first_name TEXT, ")
                .append("last_name TEXT, ")
                .append("profile_pic_id TEXT, ")
                .append("dob TEXT, ")
                .append("about_me TEXT ); ");

        database.execSQL(tableBuilder.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
