/*
 * Defines the attributes table and builds it with CREATE TABLE IF NOT EXISTS. This lets onCreate
 * run on a fresh install and again from onUpgrade, for old versions below DB_VERSION_V_2_0,
 * without failing on an existing table. An existing table is left as it is, so new columns are not
 * added to it.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableAttributes {

    public static final String NAME = "table_attributes";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder statement = new StringBuilder();

        statement.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("attribute_id TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("attribute_name TEXT, ")
                .append("attributeType TEXT, ")
                .append("date_type TEXT, ")
                .append("options TEXT, ")
                .append("classification TEXT ); ");
        database.execSQL(statement.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
