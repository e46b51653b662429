/*
 * Defines the job categories table, created idempotently on install and on upgrade from below
 * DB_VERSION_V_2_0.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

/**
 * SQL table class for job categories.
 */
public class TableCategories {

    public static final String NAME = "table_categories";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder tableSql = new StringBuilder();

        // String.format yields " INTEGER DEFAULT 0, ", so selected and filter_selected start at 0
        // for rows inserted without them. The trailing comma lets preference_rank follow.
        String selectCol = "selected" + String.format(" INTEGER DEFAULT %d, ", 0);
        String selectFilter = "filter_selected" + String.format(" INTEGER DEFAULT %d, ", 0);
        tableSql.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("category_id INTEGER UNIQUE ON CONFLICT IGNORE, ")
                .append("count INTEGER, ")
                .append("category_name TEXT, ")
                .append("answerOptionId TEXT, ")
                .append("language TEXT, ")
                .append(selectCol + selectFilter)
                .append("preference_rank INTEGER ); ");

        database.execSQL(tableSql.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
