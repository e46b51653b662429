package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableAppliedJobs {

    public static final String NAME = "table_applied_jobs";

    public static void onCreate(SQLiteDatabase database) {
    }

    /**
     * Upgrade database: recreates the table when coming from a version below 3.
     *
     * @param database Database.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only databases older than version 3 reach onCreate. A database already at 3 or above is
        // left as it is.
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
