/*
 * Builds and migrates the app's SQLite schema by handing the framework's create and upgrade
 * callbacks to one static method per table class. The constructor only forwards the file name,
 * cursor factory and schema version to SQLiteOpenHelper, which compares that version with the one
 * stored in the file. On a new file the framework calls onCreate, and when the stored version is
 * lower it calls onUpgrade. Both methods walk the table classes in a fixed sequence on the same
 * SQLiteDatabase.
 */
package com.cyteria.app.domain.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyteria.app.domain.database.tables.TableAppliedJobs;
import com.cyteria.app.domain.database.tables.TableArea;
import com.cyteria.app.domain.database.tables.TableAttributes;
import com.cyteria.app.domain.database.tables.TableAttributesAnswers;
import com.cyteria.app.domain.database.tables.TableAttributesMapping;
import com.cyteria.app.domain.database.tables.TableCategories;
import com.cyteria.app.domain.database.tables.TableCategoryQuestions;
import com.cyteria.app.domain.database.tables.TableInterviews;
import com.cyteria.app.domain.database.tables.TableJobApplications;
import com.cyteria.app.domain.database.tables.TableJobAttributes;
import com.cyteria.app.domain.database.tables.TableJobDetails;
import com.cyteria.app.domain.database.tables.TableJobs;
import com.cyteria.app.domain.database.tables.TablePincodes;
import com.cyteria.app.domain.database.tables.TableSyncAppData;
import com.cyteria.app.domain.database.tables.TableUserContactDetails;
import com.cyteria.app.domain.database.tables.TableUsers;

public class BJSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * The version given here decides whether onUpgrade runs: raising it makes the framework call
     * onUpgrade on the next open of an existing file, with the stored number as oldVersion.
     */
    public BJSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no schema yet; each table class receives the same
        // db, in this order.
        TableJobs.onCreate(db);
        TableCategories.onCreate(db);
        TableInterviews.onCreate(db);
        TableJobs.onCreate(db);
        TableSyncAppData.onCreate(db);
        TableUsers.onCreate(db);
        TableAttributes.onCreate(db);
        TableAttributesMapping.onCreate(db);
        TableAttributesAnswers.onCreate(db);
        TableUserContactDetails.onCreate(db);
        TableJobDetails.onCreate(db);
        TableJobApplications.onCreate(db);
        TableCategoryQuestions.onCreate(db);
        TableJobAttributes.onCreate(db);
        TablePincodes.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both version numbers go unchanged to every table class listed, and this method does
        // nothing else, so any per-version steps live in those classes; a table class absent from
        // this list gets no upgrade call.
        TableJobs.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableCategories.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableInterviews.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableJobs.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableSyncAppData.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableUsers.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableAttributes.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableAttributesMapping.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableAttributesAnswers.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableUserContactDetails.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableJobDetails.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableJobApplications.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableCategoryQuestions.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableJobAttributes.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableArea.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableAppliedJobs.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TablePincodes.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
