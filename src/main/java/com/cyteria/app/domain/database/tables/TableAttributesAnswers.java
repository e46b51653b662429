/*
 * Defines the attribute answers table, holding one value per attributeId. It is created
 * idempotently both on install and on upgrade from below DB_VERSION_V_2_0.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableAttributesAnswers {

    public static final String NAME = "table_attribute_answers";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder tableStatement = new StringBuilder();

        tableStatement.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("attributeId TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("value TEXT ); ");

        database.execSQL(tableStatement.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
