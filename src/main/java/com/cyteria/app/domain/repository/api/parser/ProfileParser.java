/*
 * Stores a user's profile details in the content provider and two ids in preferences. parse saves
 * the details and callback and calls execute(). doInBackground saves the job seeker id. When a
 * user object is present, it then inserts the user row, bulk-inserts contact details and passes
 * six attribute groups through parseAttributes, which writes attribute, answer and mapping rows
 * for each. onPostExecute reports success when a callback was given.
 */
package com.cyteria.app.domain.repository.api.parser;

import android.content.ContentValues;
import android.content.Context;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.Name;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.utils.PreferencesManager;

import java.util.List;

public class ProfileParser extends BaseParser {

    private UserDetails mUserDetails;
    private ParserCallback mParserCallback;

    public ProfileParser(Context context) {
        super(context);
    }

    public void parse(UserDetails userDetails, ParserCallback callback) {
        mUserDetails = userDetails;
        mParserCallback = callback;
        execute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (mUserDetails != null) {

            ContentValues values = new ContentValues();
            User user = mUserDetails.getUser();
            String jobSeekerId = mUserDetails.getJobSeekerId();
            // Saved before the user check, so the preference and the column are set even when the
            // user object is null, though no row is then inserted.
            PreferencesManager.set(mContext, "job_seeker_id", jobSeekerId);
            values.put("job_seeker_id", jobSeekerId);

            if (user != null) {

                // The int id goes into the row as a number and into preferences as its decimal
                // string, so id 42 is stored as "42".
                int userID = user.getUserID();
                values.put("userID", userID);
                PreferencesManager.set(mContext, "USER_ID", String.valueOf(userID));
                values.put("about_me", user.getAboutMe());
                values.put("dob", user.getDateOfBirth());

                Name name = user.getName();
                if (name != null) {
                    values.put("first_name", name.getFirstName());
                    values.put("last_name", name.getLastName());
                }

                // Inserted before contacts and attributes; without a name object, the first and
                // last name columns are left out.
                mContext.getContentResolver().insert(BJProvider.URI_USERS, values);

                List<ContactDetail> contactDetails = user.getContactDetails();
                if (contactDetails != null && contactDetails.size() > 0) {
                    // Sized to the contact list and filled in order, so no slot is null at the
                    // bulk insert; an empty or null list writes nothing.
                    ContentValues[] valuesArr = new ContentValues[contactDetails.size()];
                    int count = 0;
                    ContentValues valuesContact;
                    for (ContactDetail contactDetail : contactDetails) {
                        valuesContact = new ContentValues();

                        valuesContact.put("contact_type", contactDetail.getContactType());
                        valuesContact.put("contact_value", contactDetail.getValue());
                        valuesContact.put("is_verified", contactDetail.getIsVerified());

                        valuesArr[count++] = valuesContact;
                    }

                    mContext.getContentResolver().bulkInsert(BJProvider.URI_CONTACT_DETAILS, valuesArr);

                }

                // Parsing Profile
                List<Attribute> profile = mUserDetails.getProfile();
                // Each group goes through the same writer with the same fixed mapping id, and a
                // null or empty group is skipped; none of the six runs when the user object is
                // null.
                parseAttributes(profile);

                // Parsing Job Preferences
                List<Attribute> jobPreferences = mUserDetails.getJobPreferences();
                parseAttributes(jobPreferences);

                // Parsing Skills
                List<Attribute> skills = mUserDetails.getSkills();
                parseAttributes(skills);

                // Parsing Documents
                List<Attribute> documents = mUserDetails.getDocuments();
                parseAttributes(documents);

                // Parsing Experience
                List<Attribute> experience = mUserDetails.getExperience();
                parseAttributes(experience);

                // Parsing Qualifications
                List<Attribute> qualifications = mUserDetails.getQualifications();
                parseAttributes(qualifications);

            }

        }

        return null;

    }

    /**
     * Fills three arrays indexed by the same counter, so slot i in each describes the i-th
     * attribute: its definition, its answer and its mapping row. The three bulk inserts then run
     * in that order.
     */
    private void parseAttributes(List<Attribute> attributes) {

        if (attributes != null && attributes.size() > 0) {
            ContentValues[] contentValuesAnswerArr = new ContentValues[attributes.size()];
            ContentValues[] contentValuesArr = new ContentValues[attributes.size()];
            ContentValues[] mappingContentValuesArr = new ContentValues[attributes.size()];

            int count = 0;
            String attributeName;
            Object value;

            ContentValues attributesContentValues;
            ContentValues answerContentValues;
            ContentValues mappingContentValues;
            for (Attribute attribute : attributes) {
                attributesContentValues = new ContentValues();
                //Creating Content Values for Attributes Table
                attributeName = attribute.getAttributeName();

                attributesContentValues.put("attribute_id", attribute.getAttributeId());
                attributesContentValues.put("attribute_name", attributeName);
                attributesContentValues.put("attributeType", attribute.getAttributeType());
                attributesContentValues.put("classification", attribute.getClassification());
                attributesContentValues.put("date_type", attribute.getDataType());

                if (attribute.getOptions() != null) {
                    // Options are stored as whatever text their toString returns, with no JSON
                    // serialization here.
                    attributesContentValues.put("options", attribute.getOptions().toString());
                }

                //Creating Content Values for Attribute, Questions Mapping Table.
                mappingContentValues = new ContentValues();
                //Using 1000 as mapping id for user profile.
                mappingContentValues.put("mapping_id", 1000);
                // Every profile attribute is mapped under the same id, so attributes from all six
                // groups share one mapping key.
                mappingContentValues.put("attribute_id", attribute.getAttributeId());
                mappingContentValuesArr[count] = mappingContentValues;

                contentValuesArr[count] = attributesContentValues;

                //Parsing the Attributes Values.
                answerContentValues = new ContentValues();
                // An answer row is written for every attribute; when the value is null, it holds
                // only the attribute id.
                answerContentValues.put("attributeId", attribute.getAttributeId());

                value = attribute.getValue();
                if (value != null) {

                    if (attributeName != null && attributeName.equals("Gender")) {
                    }
                    // The value is stored as its toString text, whatever the attribute name.
                    answerContentValues.put("value", value.toString());

                }
                contentValuesAnswerArr[count] = answerContentValues;

                // Incremented last, so the three arrays receive the same index for this attribute.
                ++count;
            }

            // No context check here, so mContext must be set; with two attributes, each table
            // receives exactly two rows.
            mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES, contentValuesArr);
            mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES_ANSWER, contentValuesAnswerArr);
            mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES_MAPPING, mappingContentValuesArr);
        }

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A null callback is allowed; the task then finishes without reporting.
        if (mParserCallback != null) {
            mParserCallback.onSuccess();
        }
    }

}
