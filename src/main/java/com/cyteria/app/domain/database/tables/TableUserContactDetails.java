/*
 * Defines the user contact details table, holding a contact value and a verified flag per contact
 * type. It is created with IF NOT EXISTS on install and on upgrade from below DB_VERSION_V_2_0.
 */
package com.cyteria.app.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;

import com.cyteria.app.domain.database.BJProvider;

public class TableUserContactDetails {

    public static final String NAME = "table_user_contact_details";

    public static void onCreate(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(NAME + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("user_id TEXT, ")
                .append("contact_type TEXT UNIQUE ON CONFLICT REPLACE, ")
                .append("contact_value TEXT, ")
                .append("is_verified INTEGER ); ");

        database.execSQL(builder.toString());
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < BJProvider.DB_VERSION_V_2_0) {
            onCreate(database);
        }
    }
}
