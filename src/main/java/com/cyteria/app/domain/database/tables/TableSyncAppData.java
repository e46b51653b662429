/*
 * Defines a table of stored sync entries, each with a code, body, reference id, params and
 * creation time. It is created with IF NOT EXISTS on install and on upgrade from below
 * DB_VERSION_V_2_0.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableSyncAppData {

    public static final String NAME = "table_sync_data";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder tableSql = new StringBuilder();

        tableSql.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("code INTEGER, ")
                .append("body TEXT, ")
                .append("reference_id TEXT, ")
                .append("params TEXT, ")
                .append("created_time TEXT ); ");

        database.execSQL(tableSql.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
