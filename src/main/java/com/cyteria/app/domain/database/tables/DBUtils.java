/*
 * Static helpers that each run one content-provider query or update and turn the result into a
 * model object or a single string. Every lookup copies columns out of the cursor, closes the
 * cursor before returning and returns null when no row matches. No state is kept between calls.
 */
package com.cyteria.app.domain.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.utils.Constants;

/**
 * Util class for getting few database data
 */
public class DBUtils {

    /**
     * Gets attribute object through name.
     *
     * @param name name
     * @return result
     */
    public static Attribute getAttributeObject(Context context, String name) {
        // The name is passed as a bound selection argument, so it is matched exactly against
        // attribute_name and is never spliced into the SQL text.
        Cursor cursor = context.getContentResolver()
                .query(BJProvider.URI_ATTRIBUTES, null, "attribute_name=?", new String[]{name}, null);
        Attribute attribute = null;
        // Only the first row is read, so if several attributes share the name the rest are
        // ignored; with no rows the result stays null.
        if (cursor.moveToFirst()) {
            attribute = new Attribute();
            attribute.setAttributeId(cursor.getInt(cursor.getColumnIndex("attribute_id")));
            attribute.setAttributeName(cursor.getString(cursor.getColumnIndex("attribute_name")));
            attribute.setAttributeType(cursor.getString(cursor.getColumnIndex("attributeType")));
            attribute.setClassification(cursor.getString(cursor.getColumnIndex("classification")));
            // The data type is read from the column named date_type, which is the name
            // TableAttributes gives it.
            attribute.setDataType(cursor.getString(cursor.getColumnIndex("date_type")));
        }
        // The cursor is closed on both paths, whether or not a row was found.
        cursor.close();
        return attribute;
    }

    /**
     * Gets selected value from database.
     *
     * @param attributes attributes
     * @return result
     */
    public static String getSelectedValue(Context context, String attributes) {
        Cursor cursor = context.getContentResolver().query(BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null,
                new String[]{attributes}, null);
        String answeredValue = null;
        // Only the value column of the first returned row is used; when the query returns no rows
        // the result is null.
        if (cursor.moveToFirst()) {
            answeredValue = cursor.getString(cursor.getColumnIndex("value"));
        }
        cursor.close();
        return answeredValue;
    }

    /**
     * Marks the mobile contact (contact type 2) as verified.
     */
    public static void updateMobileVerified(Context context) {
        // Both columns are written, so every row matching contact_type=2 gets contact_type set to
        // the mobile constant and is_verified set to 1. Rows of other types are left untouched.
        ContentValues updateCv = new ContentValues();
        updateCv.put("contact_type", Constants.ContactType.TYPE_MOBILE);
        updateCv.put("is_verified", 1);
        context.getContentResolver().update(BJProvider.URI_CONTACT_DETAILS, updateCv,
                "contact_type=2", null);
    }

    /**
     * Gets contact detail of the given type from database.
     *
     * @param contactType contactType
     * @return contact detail, or null if none matches
     */
    public static ContactDetail getContactDetail(Context context, int contactType) {
        ContactDetail contactDetail = null;
        // All contact rows are fetched and filtered in the loop rather than in the selection, so
        // every row is visited.
        Cursor data = context.getContentResolver().query(BJProvider.URI_CONTACT_DETAILS, null, null, null, null);
        if (data.moveToFirst()) {
            do {
                int currentContactType = data.getInt(data.getColumnIndex("contact_type"));
                // Each match overwrites the previous one, so when several rows share the type the
                // last matching row wins; with no match the result stays null.
                if (currentContactType == contactType) {
                    int isVerified = data.getInt(data.getColumnIndex("is_verified"));
                    String value = data.getString(data.getColumnIndex("contact_value"));
                    contactDetail = new ContactDetail();
                    // is_verified is stored as an integer: 1 becomes true and any other value,
                    // including 0, becomes false.
                    contactDetail.setIsVerified(isVerified == 1);
                    contactDetail.setValue(value);
                    contactDetail.setContactType(currentContactType);
                }
            } while (data.moveToNext());
        }
        data.close();
        return contactDetail;
    }

    private void verifyContactDetails(Cursor data) {
    }

    public static String getCategoryName(Context context, String categoryID) {
        // The row is matched on category_id through a bound argument. The first row's name is
        // returned, or null when the id is unknown.
        Cursor cursor = context.getContentResolver().query(BJProvider.URI_JOB_CATEGORY, null,
                "category_id=?", new String[]{categoryID}, null);
        String categoryName = null;
        if (cursor.moveToFirst()) {
            categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        }
        cursor.close();
        return categoryName;
    }
}
