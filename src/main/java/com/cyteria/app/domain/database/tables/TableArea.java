package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

public class TableArea {

    public static final String NAME = "table_areas";

    public static void onCreate(SQLiteDatabase database) {
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only databases below version 3 reach onCreate. Others are untouched.
        if (oldVersion < 3) {
            onCreate(database);
        }
    }
}
