/*
 * Holds the areas table name and its create and upgrade hooks; upgrading from below
 * DB_VERSION_V_2_0 calls onCreate.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableArea {

    public static final String NAME = "table_areas";

    public static void onCreate(SQLiteDatabase database) {
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
