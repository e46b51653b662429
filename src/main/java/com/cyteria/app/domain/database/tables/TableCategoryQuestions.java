/*
 * Defines the category questions table, holding one question row per attribute with its text,
 * options, type and category id. It is created with IF NOT EXISTS on install and on upgrade from
 * below DB_VERSION_V_2_0.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

/**
 * Sql table class for categories questions table.
 */
public class TableCategoryQuestions {

    public static final String NAME = "table_category_questions";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder tableSQl = new StringBuilder();

        tableSQl.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("attribute_id TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("attribute_name TEXT, ")
                .append("question_id TEXT, ")
                .append("question_text TEXT, ")
                .append("attributeType TEXT, ")
                .append("date_type TEXT, ")
                .append("options TEXT, ")
                .append("category_id TEXT, ")
                .append("classification TEXT ); ");

        database.execSQL(tableSQl.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
