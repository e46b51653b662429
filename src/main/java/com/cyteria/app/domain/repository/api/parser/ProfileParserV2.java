/*
 * Stores a fetched job seeker's profile locally and scores how complete it is. parse keeps the
 * JobSeeker and callback, makes the Jackson mapper and calls execute. doInBackground then writes
 * the user row, the contact rows and six attribute lists through the content resolver, and
 * onPostExecute tells the callback. Along the way addToPreferences and the Location block copy
 * chosen answers into PreferencesManager. calculateProfilePercentage and the user checks feed
 * addPercentageValue, which keeps a running total in mProfilePercentage and saves it after each
 * step; parse must come first, since mapper is only made there.
 */
package com.cyteria.app.domain.repository.api.parser;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.model.experiments.models.AnswerValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeAnswer;
import com.cyteria.app.domain.repository.api.model.experiments.models.DefaultType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DocumentType;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.model.experiments.models.MultiValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.Qualification;
import com.cyteria.app.domain.repository.api.model.experiments.models.SingleValue;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.ContactDetail;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.Name;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.User;
import com.cyteria.app.utils.AppLog;
import com.cyteria.app.utils.PreferencesManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProfileParserV2 extends BaseParser {

    /**
     * The profile to store; when null, the background step writes nothing and only the callback
     * runs.
     */
    private JobSeeker mUserDetails;
    /**
     * Told of success after the background step; may be null, in which case nothing is reported.
     */
    private ParserCallback mParserCallback;
    /**
     * Made in parse and used by parseAttributes to turn answer objects into JSON trees, so it is
     * null until parse has run.
     */
    private ObjectMapper mapper;
    /**
     * Running completion score. It starts at 0 for each instance and only grows, and each addition
     * is saved to preferences at once.
     */
    private int mProfilePercentage = 0;

    public ProfileParserV2(Context context) {
        super(context);
    }

    /**
     * Sets the fields doInBackground reads before starting the task, so these assignments must
     * stay ahead of execute.
     */
    public void parse(JobSeeker userDetails, ParserCallback parserCallback) {
        mUserDetails = userDetails;
        mParserCallback = parserCallback;
        mapper = new ObjectMapper();
        this.execute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Null details skip every write, but onPostExecute still reports success.
        if (mUserDetails != null) {
            ContentValues userValues = new ContentValues();
            User user = mUserDetails.getUser();
            String jobSeekerId = mUserDetails.getJobSeekerId();
            AppLog.d("JS_ID", jobSeekerId);
            // The job seeker id goes to preferences and into the user values even when user is
            // null, though that row is only inserted when user exists.
            PreferencesManager.set(mContext, "job_seeker_id", jobSeekerId);
            userValues.put("job_seeker_id", jobSeekerId);
            if (user != null) {
                int userID = user.getUserID();
                userValues.put("userID", userID);
                // Saved as text, so user id 42 is stored as the preference "42".
                PreferencesManager.set(mContext, "USER_ID", String.valueOf(userID));
                Name name = user.getName();
                if (name != null) {
                    userValues.put("first_name", name.getFirstName());
                    userValues.put("last_name", name.getLastName());
                    // Null parts count as empty, so one name part alone earns the 5 points; for
                    // example, a first name with a null last name gives non-empty text.
                    String fullName = (name.getFirstName() != null ? name.getFirstName() : "")
                            + (name.getLastName() != null ? name.getLastName() : "");
                    if (!TextUtils.isEmpty(fullName)) {
                        addPercentageValue(5);
                    }
                }
                String aboutMe = user.getAboutMe();
                userValues.put("about_me", aboutMe);
                if (!TextUtils.isEmpty(aboutMe)) {
                    addPercentageValue(5);
                }
                String dob = user.getDateOfBirth();
                userValues.put("dob", dob);
                if (!TextUtils.isEmpty(dob)) {
                    addPercentageValue(5);
                }
                // The user row is inserted before the contact and attribute rows, and by this
                // point the score already counts name, about-me and birth date.
                mContext.getContentResolver().insert(BJProvider.URI_USERS, userValues);

                List<ContactDetail> contactList = user.getContactDetails();
                // Each contact becomes one row, and all rows go out in a single bulkInsert after
                // the loop; an empty or null list inserts nothing.
                if (contactList != null && contactList.size() > 0) {
                    ContentValues[] insertContactValues = new ContentValues[contactList.size()];
                    int i = 0;
                    for (ContactDetail detail : contactList) {
                        ContentValues contactValue = new ContentValues();
                        contactValue.put("contact_type", detail.getContactType());
                        contactValue.put("contact_value", detail.getValue());
                        contactValue.put("is_verified", detail.getIsVerified());
                        insertContactValues[i++] = contactValue;
                        // Only a mobile number with a non-empty value scores: 10 if verified, else
                        // 5. Each such contact adds again, so two verified numbers give 20.
                        if (detail.getContactType().equals("MobileNumber")) {
                            if (!TextUtils.isEmpty(detail.getValue())) {
                                if (detail.getIsVerified()) {
                                    addPercentageValue(10);
                                } else {
                                    addPercentageValue(5);
                                }
                            }
                        }
                    }
                    mContext.getContentResolver().bulkInsert(BJProvider.URI_CONTACT_DETAILS, insertContactValues);
                }

                // The six lists go through the same routine in this order, and a null or empty
                // list is skipped there. They are only parsed when user is present.
                List<AttributeAnswer> profileList = mUserDetails.getProfile();
                parseAttributes(profileList);
                List<AttributeAnswer> preferenceList = mUserDetails.getJobPreferences();
                parseAttributes(preferenceList);
                List<AttributeAnswer> skillsList = mUserDetails.getSkills();
                parseAttributes(skillsList);
                List<AttributeAnswer> documents = mUserDetails.getDocuments();
                parseAttributes(documents);
                List<AttributeAnswer> experience = mUserDetails.getExperience();
                parseAttributes(experience);
                List<AttributeAnswer> qualifications = mUserDetails.getQualifications();
                parseAttributes(qualifications);

            }
        }
        return null;
    }

    /**
     * Turns one list of answers into two parallel row arrays, answers and category mappings, which
     * share the index j and are sent in two bulkInserts after the loop. For each answer it first
     * updates preferences and the score, then builds both rows.
     */
    private void parseAttributes(List<AttributeAnswer> attributeList) {
        if (attributeList != null && attributeList.size() > 0) {
            ContentValues[] insertProfileValues = new ContentValues[attributeList.size()];
            ContentValues[] mappingValues = new ContentValues[attributeList.size()];
            int j = 0;
            for (AttributeAnswer attribute : attributeList) {
                String attributeName = attribute.getAttributeName();
                addToPreferences(attribute, attributeName);

                calculateProfilePercentage(attribute, attributeName); // we are doing percentage on shared preference.

                ContentValues categoryMapping = new ContentValues();
                // Every mapping row uses the same mapping_id 1000, paired with that answer's
                // attribute id.
                categoryMapping.put("mapping_id", 1000);
                categoryMapping.put("attribute_id", attribute.getAttributeId());
                mappingValues[j] = categoryMapping;

                ContentValues value = new ContentValues();
                value.put("attributeId", attribute.getAttributeId());
                AnswerValue attributeValue = attribute.getValue(); // on the basis of data type we still have to process the data.
                if (attributeValue != null) {
                    // If anything in the conversion throws, the trace is printed, the row keeps
                    // only attributeId with no value column, and the loop goes on.
                    try {
                        // A MultiValue is stored as a JSON array of the ids whose "has" is true.
                        // For example, selected ids 3 and 7 give "[3,7]", and nothing selected
                        // gives "[]". Experience entries are no options: each is stored whole,
                        // e.g. [{"category":"Driver","salary":12000,...}].
                        if (attributeValue instanceof MultiValue) {
                            JsonNode jsonNode = mapper.valueToTree(attributeValue);
                            ArrayNode arrayNode = (ArrayNode) jsonNode.findValue("values");
                            if ("Experience".equals(attribute.getDataType())) {
                                // findValues gathers the value object of each entry into a new
                                // array, so the wrapper objects around them are left out.
                                value.put("value", mapper.createArrayNode().addAll(arrayNode.findValues("value")).toString());
                            } else {
                                JSONArray valueArray = new JSONArray(getSelectedIds(arrayNode));
                                value.put("value", valueArray.toString());
                            }
                        } else {
                            // Any other answer is stored as the JSON text of the first field named
                            // value in its tree, so a text keeps its quotes and an object is
                            // stored as JSON.
                            JsonNode jsonNode = mapper.valueToTree(attributeValue);
                            String selectedValue = jsonNode.findValue("value").toString();
                            value.put("value", selectedValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // store pincode, locality and coordinates of the selected location
                if (attribute.getDataType() != null && attributeValue != null) {
                    if (attributeName.equals("Location")) {
                        if (attributeValue instanceof SingleValue) {
                            SingleValue singleValue = (SingleValue) attributeValue;
                            if (singleValue.getValue() instanceof AddressType) {
                                AddressType address = (AddressType) singleValue.getValue();
                                PreferencesManager.set(mContext, "pincode", address.getPostal_code());
                                PreferencesManager.set(mContext, "user_location", address.getLocality());
                                PreferencesManager.set(mContext, "selected_loc_lat",
                                        "" + address.getLocation().getLat());
                                PreferencesManager.set(mContext, "selected_loc_lang",
                                        "" + address.getLocation().getLon());
                            }
                        }
                    }
                }

                // j advances only here, so the answer row and mapping row of one attribute sit at
                // the same index. Every slot gets filled because the loop covers the whole list.
                insertProfileValues[j++] = value;
            }
            // Answers are inserted before mappings, each set in one bulk call.
            mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES_ANSWER, insertProfileValues);
            mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES_MAPPING, mappingValues);
        }
    }

    /**
     * Copies selected answers into preferences by attribute name, and other names are ignored. The
     * casts require Gender, Location, Qualification and ProfilePic to hold a SingleValue, and
     * JobCategory to hold a MultiValue of DefaultType entries.
     */
    private void addToPreferences(AttributeAnswer attribute, String attributeName) {
        if (!TextUtils.isEmpty(attributeName) && attributeName.equals("Gender")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {
                DefaultType type = (DefaultType) attributeValue.getValue();
                PreferencesManager.set(mContext, "gender", type.getId());
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("Location")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {
                AddressType type = (AddressType) attributeValue.getValue();
                PreferencesManager.set(mContext, "pincode", type.getPostal_code());
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("Qualification")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {
                Qualification type = (Qualification) attributeValue.getValue();
                PreferencesManager.set(mContext, "education", type.getName());
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("JobCategory")) {
            MultiValue attributeValue = (MultiValue) attribute.getValue();
            if (attributeValue != null) {
                List<SingleValue> typeList = attributeValue.getValues();
                int count = 0;
                // Each category updates its existing row by category_id, and only chosen ones get
                // selected set to 1, so unchosen rows keep whatever selected value they had. For
                // example, three categories with two chosen mark two rows and save a count of 2.
                for (SingleValue type : typeList) {
                    DefaultType defaultType = (DefaultType) type.getValue();
                    ContentValues values = new ContentValues();
                    values.put("category_id", defaultType.getId());
                    if (defaultType.getHas()) {
                        count++;
                        values.put("selected", 1);
                    }
                    values.put("category_name", defaultType.getValue());
                    mContext.getContentResolver().update(BJProvider.URI_JOB_CATEGORY,
                                                         values, "category_id="
                                                                 + defaultType.getId(), null);
                }
                PreferencesManager.set(mContext, "selected_category_count", count);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("ProfilePic")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {
                DocumentType type = (DocumentType) attributeValue.getValue();
                PreferencesManager.set(mContext, "profile_pic", type.getUploaded());
            }
        }
    }

    /**
     * Adds a fixed weight per known attribute name when its value is non-null: 15 for
     * Qualification and WorkExperience, and 5 for Gender, Location, JobCategory, ProfilePic,
     * SpokenLanguages and AadharCard. The answer's content is not checked, so an empty selection
     * still scores. The total is not capped, and a name that repeats across lists scores each
     * time.
     */
    private void calculateProfilePercentage(AttributeAnswer attribute, String attributeName) {
        if (!TextUtils.isEmpty(attributeName) && attributeName.equals("Gender")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {
                addPercentageValue(5);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("Location")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {

                addPercentageValue(5);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("Qualification")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {

                addPercentageValue(15);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("JobCategory")) {
            MultiValue attributeValue = (MultiValue) attribute.getValue();
            if (attributeValue != null) {

                addPercentageValue(5);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("ProfilePic")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {

                addPercentageValue(5);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("SpokenLanguages")) {
            MultiValue attributeValue = (MultiValue) attribute.getValue();
            if (attributeValue != null) {

                addPercentageValue(5);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("AadharCard")) {
            SingleValue attributeValue = (SingleValue) attribute.getValue();
            if (attributeValue != null) {

                addPercentageValue(5);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("WorkExperience")) {
            MultiValue attributeValue = (MultiValue) attribute.getValue();
            if (attributeValue != null) {

                addPercentageValue(15);
            }
        } else if (!TextUtils.isEmpty(attributeName) && attributeName.equals("WorkExperience")) {
            MultiValue attributeValue = (MultiValue) attribute.getValue();
            if (attributeValue != null) {

                addPercentageValue(15);
            }
        }

    }

    /**
     * Saves the new total after every increment, so the preference holds the score reached so far
     * even mid-run. For example, name, about-me and a verified mobile give 5, then 10, then 20.
     */
    private void addPercentageValue(int value) {
        mProfilePercentage += value;
        PreferencesManager.set(mContext, "profile_progress_percentage",
                               mProfilePercentage);
    }

    /**
     * Runs after the background step and reports success whatever was written, since errors in
     * converting each answer are caught inside parseAttributes.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mParserCallback != null) {
            mParserCallback.onSuccess();
        }
    }

    /**
     * Reads each array entry's value object and keeps its id when has prints as true. Both fields
     * are read as JSON text, so a boolean true gives "true" and the number 7 gives "7". For
     * entries with ids 3, 5 and 7 and has set to true, false and true, the result is [3, 7].
     */
    private List<Integer> getSelectedIds(ArrayNode arrayNode) {
        List<Integer> selectedItems = new ArrayList<>();
        for (JsonNode jsonNode : arrayNode) {
            jsonNode = jsonNode.get("value");
            if (Boolean.valueOf(jsonNode.get("has").toString())) {
                selectedItems.add(Integer.parseInt(jsonNode.get("id").toString()));
            }
        }
        return selectedItems;
    }

}
