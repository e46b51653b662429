/*
 * Defines the pincodes table of place names with coordinates, city, state and country, created
 * with IF NOT EXISTS.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

/**
 * SQL table class for Pincode table
 */
public class TablePincodes {

    public static final String NAME = "table_pincodes";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("pincode_name TEXT, ")
                .append("latitude TEXT, ")
                .append("longitude TEXT, ")
                .append("pincode_locality TEXT, ")
                .append("city TEXT, ")
                .append("state TEXT, ")
                .append("country TEXT ); ");

        database.execSQL(builder.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // This table uses the later DB_VERSION_V_2_0_4 threshold, so the table is created when
        // upgrading from any version before that one.
        if (oldVersion < BJProvider.DB_VERSION_V_2_0_4) {
            onCreate(database);
        }
    }
}
