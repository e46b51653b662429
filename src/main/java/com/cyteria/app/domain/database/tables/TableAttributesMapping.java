/*
 * Defines a table linking mapping ids to attribute ids. It is created with IF NOT EXISTS on
 * install and on upgrade from below DB_VERSION_V_2_0.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

/**
 * SQL table class for attribute mappings.
 */
public class TableAttributesMapping {

    public static final String NAME = "table_attributes_mapping";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder tableStatement = new StringBuilder();

        tableStatement.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("mapping_id INTEGER, ")
                .append("attribute_id INTEGER, ")
                .append(" UNIQUE" + '(' + "mapping_id" + ',' + "attribute_id" + ')' + " ON CONFLICT REPLACE")
                .append(')').append(';');

        database.execSQL(tableStatement.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }

}
