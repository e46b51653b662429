/*
 * Holds the app's shared fixed values: server and intent keys, status and header strings, numeric
 * request, result, loader and notification codes, date patterns, validation regexes and drawable
 * id tables. Constants has no methods and keeps no state of its own. Callers read the static
 * fields directly, and a value written under one key must be read back under the same constant.
 * Related values are grouped into nested holder classes reached as Constants.Group.NAME.
 * ANSWER_TYPE_MAP links answer-type names to model classes so that a type name can be turned into
 * the class that models it.
 */
package com.cyteria.app.utils;

import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.model.experiments.models.AssetType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DateRangeType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DateType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DefaultType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DocumentType;
import com.cyteria.app.domain.repository.api.model.experiments.models.ExperienceType;
import com.cyteria.app.domain.repository.api.model.experiments.models.FixedRangeType;
import com.cyteria.app.domain.repository.api.model.experiments.models.LanguageType;
import com.cyteria.app.domain.repository.api.model.experiments.models.NumberRangeType;
import com.cyteria.app.domain.repository.api.model.experiments.models.NumberType;
import com.cyteria.app.domain.repository.api.model.experiments.models.Qualification;
import com.cyteria.app.domain.repository.api.model.experiments.models.SkillType;
import com.cyteria.app.domain.repository.api.model.experiments.models.StringType;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * A relative path with no scheme or host, so a caller must prepend a base address before
     * requesting it. Its id query value is the same string as PROFILE_PIC_DEFAULT.
     */
    public static final String PROFILE_PIC_URL = "services/getimage.aspx?id=15";

    public static final String EMPTY = "";

    public static final String PROFILE_PIC_DEFAULT = "15";

    public static final String SCHEDULED = "Scheduled";

    /**
     * A broadcast action string. A sender and a receiver match only when both use this exact text,
     * so both sides should take it from here rather than retyping it.
     */
    public static final String ACTION_SYNC_COMPLETE = "com.cyteria.jobseeker.ACTION_SYNC_COMPLETE";

    /**
     * This is a boxed Boolean, not a primitive, so it is not a compile-time constant. It is
     * unboxed wherever it is used as a condition.
     */
    public static final Boolean ORIENTATION_LOCK = Boolean.TRUE;

    /**
     * These values are lower-case, while Gender.MALE_VALUE and FEMALE_VALUE are capitalised.
     * String.equals is case-sensitive, so "male" does not equal "Male" unless a caller uses
     * equalsIgnoreCase.
     */
    public static final String MALE = "male";

    public static final String FEMALE = "female";

    public static final String USER_ROLE_JOBSEEKER = "JOBSEEKER";

    public static final String USER_ROLE_ADMIN = "ADMIN";

    /**
     * A complete static-map request with two markers already filled in. The {0} in size= must be
     * replaced with a width-by-height value before use, and %7C is the URL-encoded '|' that
     * separates marker options.
     */
    public static final String MAP_STATIC_URL = "http://maps.googleapis.com/maps/api/staticmap?autoscale=1&size={0}&maptype=roadmap&key=YOUR_GOOGLE_MAPS_API_KEY&format=png&visual_refresh=true&markers=size:mid%7Ccolor:0xff0000%7Clabel:1%7C560068&markers=size:mid%7Ccolor:0xff0000%7Clabel:1%7C560001";

    /**
     * Built to be joined as PREFIX + first location + SUFFIX + second location, which gives a URL
     * of the same shape as MAP_STATIC_URL with two red markers labelled 1. The {0} size slot still
     * has to be filled separately.
     */
    public static final String MAP_STATIC_URL_PREFIX = "http://maps.googleapis.com/maps/api/staticmap?autoscale=1&size={0}&maptype=roadmap&key=YOUR_GOOGLE_MAPS_API_KEY&format=png&visual_refresh=true&markers=size:mid%7Ccolor:0xff0000%7Clabel:1%7C";

    /**
     * Opens a second marker parameter with the same style as the first. Whatever is appended after
     * it becomes that marker's location.
     */
    public static final String MAP_STATIC_URL_SUFFIX = "&markers=size:mid%7Ccolor:0xff0000%7Clabel:1%7C";

    public static final String SEEKER_LOCATION = "Seeker Location";

    /**
     * These are string forms of contact types. The nested ContactType class gives integer codes 2
     * and 4 for the same two kinds, so check which form an API expects.
     */
    public static final String CONTACT_TYPE_MOBILE_NUMBER = "MobileNumber";

    public static final String CONTACT_TYPE_EMAIL = "Email";

    public static final String EMPLOYER_LOCATION = "Employer Location";

    /**
     * Five patterns in SimpleDateFormat syntax, running from the most detailed to the plainest. In
     * the first two, 'Z' is quoted, so it matches a literal Z character and is not parsed as a
     * time zone. The other three carry no zone at all. An input such as 2020-01-02T03:04:05Z
     * matches only the first pattern, because the second needs .SSS milliseconds before the Z.
     */
    public static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
    };

    // The model DataType is named in full because the nested DataType class below shadows it
    public static final Map<String, Class<? extends com.cyteria.app.domain.repository.api.model.experiments.models.DataType>> ANSWER_TYPE_MAP =
            new HashMap<String, Class<? extends com.cyteria.app.domain.repository.api.model.experiments.models.DataType>>() {
                {
                    // The map is filled by an instance initializer on an anonymous HashMap
                    // subclass, and it holds 14 entries. Keys are matched exactly and
                    // case-sensitively: get("Number") returns NumberType.class, while
                    // get("number") or any unlisted name returns null, so callers must handle a
                    // missing type.
                    put("Default", DefaultType.class);
                    put("NumberRange", NumberRangeType.class);
                    put("Number", NumberType.class);
                    put("Experience", ExperienceType.class);
                    put("String", StringType.class);
                    put("DateRange", DateRangeType.class);
                    put("Document", DocumentType.class);
                    put("Skill", SkillType.class);
                    put("Language", LanguageType.class);
                    put("Asset", AssetType.class);
                    put("Address", AddressType.class);
                    // The only key whose class does not end in Type. The key text still matches
                    // the class name.
                    put("Qualification", Qualification.class);
                    put("FixedRange", FixedRangeType.class);
                    put("Date", DateType.class);
                }
            };

    /**
     * Request Codes
     */
    public static final int REQUEST_CODE_LOCATION = 501;

    /**
     * Request codes sit in the 500s, apart from the 101/102 result codes below. A result handler
     * can therefore switch on the request code without confusing the two.
     */
    public static final int REQUEST_CODE_GENDER = 502;

    /* Activity Result Codes */

    public static final int RESULT_CODE_FAIL = 101;

    /**
     * Android's own Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so these custom codes
     * cannot be mistaken for either.
     */
    public static final int RESULT_CODE_SUCCESS = 102;

    /**
     * Indexed by category position and parallel to CATEGORY_ACTIVE_ICON: both hold 27 entries in
     * the same order, from driver at index 0 to other at index 26. Index 11 holds -1 instead of a
     * drawable id in both arrays, so code that looks up position 11 must test for -1 before using
     * it as a resource. These arrays are not final, so the field can be reassigned.
     */
    public static int[] CATEGORY_ICON = {
            R.drawable.icon_category_inactive_driver,
            R.drawable.icon_category_inactive_maid,
            R.drawable.icon_category_inactive_cook,
            R.drawable.icon_category_inactive_aayah,
            R.drawable.icon_category_inactive_gardener,
            R.drawable.icon_category_inactive_security_guard,
            R.drawable.icon_category_inactive_helper,
            R.drawable.icon_category_inactive_tailor,
            R.drawable.icon_category_inactive_office_helper,
            R.drawable.icon_category_inactive_delivery,
            R.drawable.icon_category_inactive_receptionist,
            -1,
            R.drawable.icon_category_inactive_maid_cook,
            R.drawable.icon_category_inactive_data_entry,
            R.drawable.icon_category_inactive_cashier,
            R.drawable.icon_category_inactive_nurse,
            R.drawable.icon_category_inactive_it_software,
            R.drawable.icon_category_inactive_machinist,
            R.drawable.icon_category_inactive_sales,
            R.drawable.icon_category_inactive_bpo,
            R.drawable.icon_category_inactive_management,
            R.drawable.icon_category_inactive_teacher,
            R.drawable.icon_category_inactive_finance,
            R.drawable.icon_category_inactive_engineer,
            R.drawable.icon_category_inactive_beautician,
            R.drawable.icon_category_inactive_steward,
            R.drawable.icon_category_inactive_other
    };

    /**
     * Must stay the same length and order as CATEGORY_ICON, so that one index picks the inactive
     * and active icon of the same category. Any category added to one array needs the same slot in
     * the other.
     */
    public static int[] CATEGORY_ACTIVE_ICON = {
            R.drawable.icon_category_active_driver,
            R.drawable.icon_category_active_maid,
            R.drawable.icon_category_active_cook,
            R.drawable.icon_category_active_aayah,
            R.drawable.icon_category_active_gardener,
            R.drawable.icon_category_active_security_guard,
            R.drawable.icon_category_active_helper,
            R.drawable.icon_category_active_tailor,
            R.drawable.icon_category_active_office_helper,
            R.drawable.icon_category_active_delivery,
            R.drawable.icon_category_active_receptionist,
            -1,
            R.drawable.icon_category_active_maid_cook,
            R.drawable.icon_category_active_data_entry,
            R.drawable.icon_category_active_cashier,
            R.drawable.icon_category_active_nurse,
            R.drawable.icon_category_active_it_software,
            R.drawable.icon_category_active_machinist,
            R.drawable.icon_category_active_sales,
            R.drawable.icon_category_active_bpo,
            R.drawable.icon_category_active_management,
            R.drawable.icon_category_active_teacher,
            R.drawable.icon_category_active_finance,
            R.drawable.icon_category_active_engineer,
            R.drawable.icon_category_active_beautician,
            R.drawable.icon_category_active_steward,
            R.drawable.icon_category_active_other
    };

    /**
     * Holds ten entries, including the inbox selector at index 5. The selected and unselected
     * arrays below hold nine and have no inbox entry, so from index 5 onward the same index names
     * different items across the arrays.
     */
    public static int[] NAVIGATION_MENU_ICON = {
            R.drawable.icon_search_selector,
            R.drawable.icon_home_selector,
            R.drawable.icon_myjobs_selector,
            R.drawable.icon_myinterview_selector,
            R.drawable.icon_myoffers_selector,
            R.drawable.icon_inbox_selector,
            R.drawable.icon_settings_selector,
            R.drawable.icon_help_selector,
            R.drawable.icon_invitefriends_selector,
            R.drawable.icon_location_selector};

    /**
     * Nine white icons, parallel to NAVIGATION_MENU_UNSELECTED_ICON entry for entry. Index 5 here
     * is the settings icon.
     */
    public static int[] NAVIGATION_MENU_SELECTED_ICON = {
            R.drawable.icon_search_white,
            R.drawable.icon_home_white,
            R.drawable.icon_myjobs_white,
            R.drawable.icon_interviews_white,
            R.drawable.icon_myoffers_white,
            R.drawable.icon_setting_white,
            R.drawable.icon_help_white,
            R.drawable.icon_invitefriends_white,
            R.drawable.icon_location_white};

    /**
     * Dark counterparts of the selected icons, in the same nine-slot order, so one index yields
     * one item's pair.
     */
    public static int[] NAVIGATION_MENU_UNSELECTED_ICON = {
            R.drawable.icon_search_dark,
            R.drawable.icon_home_dark,
            R.drawable.icon_myjobs_dark,
            R.drawable.icon_interviews_dark,
            R.drawable.icon_myoffers_dark,
            R.drawable.icon_setting_dark,
            R.drawable.icon_help_dark,
            R.drawable.icon_invitefriends_dark,
            R.drawable.icon_location_dark};

    /**
     * Each nested holder here is an inner (non-static) class. Before Java 16, such a class may
     * declare a static field only if it is a compile-time constant (a primitive or String with a
     * constant initializer). A new array, map or run-time computed value therefore belongs in the
     * outer class. The fields are still reached statically, as Constants.Location.LATITUDE.
     */
    public class Location {
        /**
         * The two literals are joined at compile time into one constant string.
         */
        public static final String RECEIVER = "com.google.android.gms.location.sample.locationaddress" +
                ".RECEIVER";
        public static final String LATITUDE = "Latitude";
        public static final String LONGITUDE = "Longitude";
        public static final String ADDRESS = "city";
        public static final String ADDRESS_REQUESTED_KEY = "city-request-pending";
        public static final String LOCATION_ADDRESS_KEY = "location-city";
        /**
         * SUCCESS_RESULT and FAILURE_RESULT are a pair of result codes that a sender and a
         * receiver must agree on, at 0 and 1.
         */
        public static final int SUCCESS_RESULT = 0;
        public static final int FAILURE_RESULT = 1;
        public static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";
        /**
         * Derived from PACKAGE_NAME, so it reads
         * com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY.
         * RESULT_DATA_ADDRESS and LOCATION_DATA_EXTRA are built the same way, and changing
         * PACKAGE_NAME changes all three keys.
         */
        public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
        /**
         * LOCATION PLACE INTENT KEY
         */

        public static final String LOCATION_PLACES = "location_places";
        public static final String LOCATION_PLACE_NAME = "place_name";
        public static final String RESULT_DATA_ADDRESS = PACKAGE_NAME + ".RESULT_DATA_ADDRESS";
        public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
        public static final String SELECTED_CITY = "selected_city";
        /**
         * Constant used in the location settings dialog.
         */
        public static final int REQUEST_CHECK_SETTINGS = 1;
        public static final int DEFAULT_CAMERA_ZOOM = 16;
        /**
         * An alpha of 1.0f makes a view fully opaque and 0.0f fully transparent. In the disabled
         * state the button is therefore invisible, though still laid out.
         */
        public static final float CONFIRM_BUTTON_ALPHA_ENABLE = 1.0f;
        public static final float CONFIRM_BUTTON_ALPHA_DISABLE = 0.0f;
        /**
         * This has the same value, 1, as REQUEST_CHECK_SETTINGS. If one screen handles both, the
         * request code alone cannot tell their results apart.
         */
        public static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
        /**
         * PLACE_AUTOCOMPLETE_REQUEST_CODE and PLACE_SEARCH_PIN_CODE differ (100 and 101), so one
         * result handler can distinguish the two place lookups.
         */
        public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 100;
        public static final int PLACE_SEARCH_PIN_CODE = 101;
        public static final String LOCATION_MAP_CLICK = "map_click";
        public static final String LOCATION_PIN_CODE = "pin_code";
        public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    }

    /**
     * Request codes 100 to 103 tell the kinds of sync work apart. Each needs a distinct value for
     * a switch over them to stay unambiguous.
     */
    public class SYNC_REQ_CODE {
        public static final int APPLY_JOB_POST = 100;
        public static final int UPDATE_STATUS = 101;
        public static final int UPDATE_USER_PROFILE = 102;
        public static final int UPLOAD_PHOTO = 103;

    }

    /**
     * Key names for the values that accompany a sync request, such as the job post id or status
     * action URL. They are keys, not values.
     */
    public class SYNC_REQ_TAG {
        public static final String TAG_JOB_POST_ID = "job_post_id";
        public static final String TAG_JOB_APPLICATION_ID = "application_id";
        public static final String TAG_STATUS_ACTION_URL = "action_url";
        public static final String TAG_STATUS = "status";
    }

    /**
     * Several patterns repeat DATE_FORMATS: SERVER_DATE_FORMAT equals its second entry,
     * SERVER_DATE_FORMAT_SECOND its first, CREATED_DATE_FORMAT its third and DEFAULT_DATE_FORMAT
     * its fifth. Editing one copy does not change the other.
     */
    public class DATE_FORMAT {
        public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        public static final String SIMPLE_DATE_FORMAT = "dd/MM/yyyy";
        public static final String CURRENT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
        public static final String EXPERIENCE_DATE_FORMAT = "EEE, d MMM yyyy";
        public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        public static final String CREATED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        public static final String INTERVIEW_LIST_FORMAT = "dd/MM/yyyy, HH:mm a";
        public static final String SERVER_DATE_FORMAT_SECOND = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    }

    /**
     * Written with an underscore, in the same form as Locale.toString() output, not a hyphenated
     * language tag.
     */
    public class LocaleString {
        public static final String EN_US = "en_US";

    }

    /**
     * Fragment tags are matched by exact string. Two fragments added under the same tag would make
     * findFragmentByTag return one of them ambiguously, so each value here differs.
     */
    public class FragmentTags {
        public static final String FRAG_TAG_JOB_INFORMATION = "FRAG_TAG_JOB_INFORMATION";
        public static final String TAG_EXPERIENCE = "experience";
        public static final String TAG_TEST = "test";
        public static final String TAG_JOB_CATEGORY = "job_category";
        public static final String DEFAULT_LOCATION = "default_location";
        public static final String LOCATION = "FRAG_TAG_LOCATION";
        public static final String FRAG_TAG_SIGN_UP = "FRAG_TAG_SIGN_UP";
        public static final String TAG_JOB_DESCRIPTION = "job_description";
        public static final String LOCATION_SCREEN = "location_screen";
        public static final String FRAG_TAG_DATE_PICKER = "FRAG_TAG_DATE_PICKER";
        public static final String TAG_JOB_LIST = "job_list";
        public static final String USER_PROFILE = "user_profile";

    }

    /**
     * These are human-readable header strings, so the displayed text and the compared type are the
     * same value. Changing the wording changes matching too.
     */
    public class HomeHeaderType {
        public static final String URGENTOPENING = "Urgent Openings";
        public static final String INTERVIEWS = "Interviews";
        public static final String OFFER = "Offer";
        public static final String RECOMMENDATIONS = "Recommendations";
        public static final String ITEMTYPE = "ItemType";
        public static final String RECENTSEARCH = "Recent Search";
    }

    /**
     * EXPIRED reads "Expired Job" here and "Expired Interview" in MyInterviewsHeaderType, so the
     * two lists' expired sections never compare equal.
     */
    public class MyJobsHeaderType {
        public static final String EXPIRED = "Expired Job";
        public static final String ACTIVE = "Active";

    }

    public class MyInterviewsHeaderType {
        public static final String UPCOMING = "Upcoming";
        public static final String EXPIRED = "Expired Interview";

    }

    /**
     * Integer codes 1 and 2 sit beside capitalised display strings. The outer MALE and FEMALE
     * constants are lower-case, so convert case before comparing across them.
     */
    public class Gender {
        public static final int MALE = 1;
        public static final int FEMALE = 2;
        public static final String MALE_VALUE = "Male";
        public static final String FEMALE_VALUE = "Female";
    }

    public class ProfileImageFragment {
        public static final int TYPE_CAMERA = 1;
        public static final int TYPE_GALLERY = 2;
        private static final int SELECT_FILE = 201;


    }

    /**
     * JSON or request parameter names. LOCATION here has the same text, "location", as the outer
     * LOCATION constant.
     */
    public class Params {
        public static final String VALUE = "value";
        public static final String ID = "id";
        public static final String LOCATION = "location";
        public static final String FORMATTED_ADDRESS = "formatted_address";
        public static final String POSTAL_CODE = "postal_code";
        public static final String LOCALITY = "locality";
        public static final String COUNTRY = "country";
        public static final String LATITUDE = "latitude";
        public static final String ISVERIFIED = "isVerified";
        public static final String LONGITUDE = "longitude";
        public static final String NAME = "name";

    }


    /**
     * The field Title is mixed-case, unlike its neighbours. Its value is the key "title".
     */
    public class SingleAttribute {
        public static final String Title = "title";
        public static final String COUNT = "count";
    }

    /**
     * The three fields together give the earliest allowed experience date as year 1960, month 1,
     * day 1. A consumer must know whether its calendar counts months from 0 or 1.
     */
    public class MinExperienceYear {
        public static final int YEAR = 1960;
        public static final int MONTH = 1;
        public static final int DAY = 1;
    }


    /**
     * Classification names used to group profile attributes.
     */
    public class ClassificationType {
        public static final String PROFILE = "Profile";
        public static final String JOB_PREFERENCE = "JobPreference";
        public static final String QUALIFICATION = "Qualification";
    }

    /**
     * Numeric codes for contact kinds: mobile is 2 and email is 4.
     */
    public class ContactType {
        public static final int TYPE_MOBILE = 2;
        public static final int TYPE_EMAIL = 4;
    }

    /**
     * Attribute names are compared as exact strings. The values are the contract; SPOKENLANGUGAES,
     * for instance, holds "SpokenLanguages".
     */
    public class AttributeNames {
        public static final String AGE = "Age";
        public static final String GENDER = "Gender";
        public static final String QUALIFICATION = "Qualification";
        public static final String WORKEXPERIENCE = "WorkExperience";
        public static final String SPOKENLANGUGAES = "SpokenLanguages";
        public static final String JOB_CATEGORY = "JobCategory";
        public static final String PROFILEPIC = "ProfilePic";
        public static final String CURRENTSALARY = "CurrentSalary";
        public static final String EXPECTEDSALARY = "ExpectedSalary";
        public static final String LOCATION = "Location";
        public static final String TOTALYEAROFEXPERIENCE = "TotalYearOfExperience";
        public static final String AADHAR_CARD = "AadharCard";

    }

    /**
     * COURSENAME maps to "courseName" while COURSE_NAME maps to "name", so the two constants are
     * different keys despite similar names.
     */
    public class AttributeValueJson {
        public static final String COURSENAME = "courseName";
        public static final String PROFILE_UPLOADED = "uploaded";
        public static final String COURSE_NAME = "name";
        public static final String COURSE_DESCRIPTION = "description";
        public static final String INSTITUTION = "institution";
    }

    public class ValidationTags {
        public static final String SCOPE = "scope";
        public static final String USERNAME = "username";
        public static final String NUMBER = "number";
        public static final String TEXT = "text";
    }

    public class RegularExValidation {
        /**
         * Accepts an optional literal +91 followed by exactly ten digits, the first of which is 7,
         * 8 or 9 (one digit, then eight, then one more). For example, 9876543210 and +919876543210
         * match, while 6876543210, a leading 0, or a nine-digit number do not.
         */
        public static final String PHONE = "^(\\+91){0,1}([7-9][0-9]{8}[0-9])$";
        /**
         * The * allows zero digits, so an empty string matches. A caller that needs a value must
         * check for emptiness separately.
         */
        public static final String NUMBER = "^[0-9]*$";
    }

    /**
     * Several values, such as "Experience", "Number" and "Date", are also keys of ANSWER_TYPE_MAP,
     * so the same string can look up the matching model class there.
     */
    public class DataType {
        public static final String PROFILE_PIC = "ProfilePic";
        public static final String RESUME = "Resume";
        public static final String EXPERIENCE = "Experience";
        public static final String NUMBER = "Number";
        public static final String MULTI_VALUE = "MultiValue";
        public static final String DATE_DATA_TYPE = "Date";
    }

    /**
     * Validation result codes run 201 to 209 with no gaps or repeats, though they are declared out
     * of order. A new code should take a value not already used.
     */
    public class UserProfile {
        public static final int VALIDATE_VERIFY_AGE = 209;
        public static final int VALIDATE_NAME = 201;
        public static final int VALIDATE_AGE = 208;
        public static final int VALIDATE_EMAIL = 202;
        public static final int VALIDATE_VERIFY_EMAIL = 207;
        public static final int VALIDATE_NUMBER = 203;
        public static final int VALIDATE_LANGUAGE = 204;
        public static final int VALIDATE_ADDRESS = 205;
        public static final int VALIDATE_WORK_PREF = 206;
        public static final String ABOUTUS = "Aboutus";
        public static final String SELECTEDLANGUAGE = "Selectedlanguage";
        public static final String FIRSTPREF = "FirstPreference";
        public static final String SECONDPREF = "SecondPreference";
        /**
         * The stored key text is "JobPrefenence", spelled as shown. Any reader or writer of this
         * key must use the constant so both sides match.
         */
        public static final String JOBPREFERENCE = "JobPrefenence";
        public static final String PHONENUM = "PhoneNum";
        public static final String SELECTED_CHOICES = "SelectedChoices";
        public static final int EDUCATION_ATTRIBUTE_ID = 261;
        /**
         * Shares the value 133 with LoaderIds.LANGUAGE_ATTRIBUTE_ID_PROFILE.
         */
        public static final int LANGUAGE_ATTRIBUTE_ID = 133;
        public static final String VALIDATE_SUCCESS_PARAM = "param";

    }

    /**
     * NOTIFICATION_ID here has the same text as GCM_PARAMS.NOTIFICATION_ID, so either constant
     * reads the same key.
     */
    public class NOTIFICATIONS_PARAMS {
        public static final String NOTIFICATION_ID = "NotificationId";
        public static final String MESSAGE = "Message";
    }

    public class GCM_PARAMS {
        public static final String NOTIFICATION_ID = "NotificationId";
        public static final String GCM_TOKEN = "TOKEN";
    }

    public class REQ_PARAMS {
        public static final String UPDATE_PROFILE = "update_profile";
    }

    public class JSON_CONSTANTS {
        /**
         * Nested two levels deep, reached as
         * Constants.JSON_CONSTANTS.PROFILE_CONSTANTS.PROPERTIES. The keys name the fields of a
         * profile JSON value.
         */
        public class PROFILE_CONSTANTS {
            public static final String PROPERTIES = "properties";
            public static final String VALUES = "values";
            public static final String VALUE = "value";
            public static final String UPLOADED = "uploaded";
            public static final String LOCALITY = "locality";
            public static final String ADMINISTRATIVE_AREA_LEVEL_1 = "administrative_area_level_1";
            public static final String POSTAL_CODE = "postal_code";
        }
    }

    /**
     * Status strings are compared exactly. Note that a field's name and its text can differ, for
     * example WITHDRAW holds "Withdrawn".
     */
    public class JobApplicationStatus {
        public static final String ONHOLD = "OnHold";
        public static final String SELECTED = "Selected";
        public static final String SHORTLISTED = "Shortlisted";
        public static final String APPLIEDANDSHORTLISTED = "AppliedAndShortlisted";
        public static final String APPLIED = "Applied";
        public static final String CONTACTED = "Contacted";
        public static final String REJECTED = "Rejected";
        public static final String OFFERSENT = "OfferSent";
        public static final String OFFERACCEPTED = "OfferAccepted";
        public static final String OFFERDECLINED = "OfferDeclined";
        public static final String INTERVIEWSCHEDULED = "InterviewScheduled";
        public static final String UNKNOWN = "Unknown";
        public static final String INTERVIEWDECLINED = "InterviewDeclined";
        public static final String HIRED = "Hired";
        public static final String JOINED = "Joined";
        public static final String QUIT = "Quit";
        public static final String TERMINATED = "Terminated";
        public static final String UNLOCKED = "Unlocked";
        public static final String WITHDRAW = "Withdrawn";
        public static final String EXPIRED = "Expired";
        /**
         * The only integer in this group, so it cannot be compared against the string statuses
         * above.
         */
        public static final int INTERVIEW_CONFIRMED = 18;


    }

    /**
     * USERT_TYPE_EMPLOYER and USERT_TYPE_JS are integer user-type codes 1 and 2. The field names
     * are spelled as shown.
     */
    public class LEAD_ASSIST {
        public static final int PURPOSE_LEAD_ASSIST_NUMBER = 3;
        public static final int USERT_TYPE_EMPLOYER = 1;
        public static final int USERT_TYPE_JS = 2;
        public static final String CALL_DIRECTION_TWO_WAY = "TwoWay";
    }

    /**
     * Result codes 101 to 106, declared out of order, with 101 and 102 telling offline and online
     * location changes apart. They overlap the outer RESULT_CODE_FAIL and RESULT_CODE_SUCCESS
     * values, so a handler must know which screen returned before switching on them.
     */
    public class JOB_FILTER_ACTIVITY_RESULT_CODE {
        public static final int CHANGE_OFFLINE_LOCATION = 101;
        public static final int LANCHED_JOB_LIST = 104;
        public static final int CHANGE_CATEGORY = 103;
        public static final int CHANGE_ONLINE_LOCATION = 102;
        public static final int JOB_OFFLINE_RESULT_CODE = 105;
        public static final int LOGIN_REQUEST = 106;

    }

    /**
     * Notification kinds are numbered 1 to 8. A payload whose type falls outside that range
     * matches none of them.
     */
    public class NotificationTypes {
        public static final int WARNING_UPDATE = 1;
        public static final int FORCE_UPDATE = 2;
        public static final int MESSAGE = 3;
        public static final int APPLICATION_STATE_CHANGE = 4;
        public static final int APPLICATION_VERIFY_MOBILE = 5;
        public static final int INTERVIEW_REMINDER = 6;
        public static final int FEEDBACK_PENDING = 7;
        public static final int CALL_CONNECT = 8;

        /**
         * String labels kept alongside the numeric notification types. They share this class but
         * are not type codes.
         */
        public static final String GA_APP_LAUNCH = "GA_APP_LAUNCH";
        public static final String GA_NOTIFICATION_TYPE = "GA_NOTIFICATION";
        public static final String GA_PENDING_ACTION_NOTIFICATION_TYPE = "PENDING_ACTION_NOTIFICATION";
    }

    public class DIALOG_FRAGMENT_CONSTANTS {
        public static final String WORK_EXPERIENCE_DIALOG_FRAGMENT = "Work_experience";
    }

    /**
     * WORK_EXPERIENCE_DIALOG_FRAGMENT and EDUCATION_DIALOG_FRAGMENT both use "position" as a key.
     * In one bundle the two would overwrite each other.
     */
    public class WORK_EXPERIENCE_DIALOG_FRAGMENT {
        public static final String SALARY = "salary";
        public static final String CATEGORY = "category";
        public static final String NO_OF_YEARS = "no_of_years";
        public static final String START_DATE = "start_date";
        public static final String CURRENT = "current";
        public static final String POSITION = "position";
    }

    public class EDUCATION_DIALOG_FRAGMENT {
        public static final String POSITION = "position";
        public static final String EDUCATION_LEVEL = "education_level";
        public static final String EDUCATION_SCHOOL = "education_school";
        public static final String EDUCATION_EXPERTIES = "education_experties";
    }

    /**
     * Loader ids run 100 to 138 without gaps, and LoaderManager identifies each loader by its id
     * within one manager. A new loader should take 139 or another unused value so it does not
     * reuse a running loader.
     */
    public class LoaderIds {
        public static final int CATEGORY_ID = 100;
        public static final int SELECTED_CATEGORY_ID = 101;
        public static final int LOAD_PINCODE = 102;
        public static final int GENDER_ID = 103;
        public static final int PROFILE_DETAILS = 104;
        public static final int PROFILE_ATTRIBUTES = 105;
        public static final int CONTACT_DETAILS = 106;
        public static final int SEARCH_JOB_POST = 107;
        public static final int JOB_DETAILS = 108;
        public static final int JOB_ACTIVE_APPLICATIONS = 109;
        public static final int JOB_POST_ATTRIBUTES = 110;
        public static final int JOB_QUESTIONS = 111;
        public static final int JOB_INTERVIEW_APPLICATIONS = 112;
        public static final int LOAD_OFFERS = 113;
        public static final int LOAD_INTERVIEWS = 114;
        public static final int LOAD_URGENT_JOB = 115;
        public static final int LOAD_MATCHING_JOBS = 116;
        public static final int GET_JOB_REQUIRENMENTS = 117;
        public static final int SHOW_ALL = 118;
        public static final int JOB_DETAILS_QUESTIONS = 119;
        public static final int JOB_POST_ATTRIBUTES_QUESTION = 120;
        public static final int CATEGORY_JOB_COUNT = 121;
        public static final int SEARCH_JOB_POST_JOB_INFORMATION_FRAGMENT = 122;
        public static final int JOB_DETAILS_JOB_INFORMATION_FRAGMENT = 123;
        public static final int JOB_EXPIRED_APPLICATIONS = 124;
        public static final int JOB_EXPIRED_INTERVIEW_APPLICATIONS = 125;
        public static final int JOB_CATEGORIES = 126;
        public static final int BASIC_PROFILE_INFORMATION = 127;
        public static final int BASIC_PROFILE_ATTRIBUTES = 128;
        public static final int BASIC_CONTACT_DETAILS = 129;
        public static final int PROFILE_EDUCATION_ATTRIBUTES = 130;
        public static final int PROFILE_WORK_EXPERIENCE_ATTRIBUTES = 131;
        public static final int PROFILE_JOB_PREF_ATTRIBUTE = 132;
        public static final int LANGUAGE_ATTRIBUTE_ID_PROFILE = 133;
        public static final int LOCATION_ID = 134;
        public static final int CATEGORY_OPTIONS = 135;
        public static final int VERIY_CONTACT_CHECK = 136;
        public static final int QUESTION_PROFILE_PIC = 137;
        /**
         * FRAGMENT_JOB_DETAILS, set to 5000, is kept well outside the 100–138 loader range.
         */
        public static final int PROFILE_JOB_CATEGORY = 138;
        /* Fragments*/
        public static final int FRAGMENT_JOB_DETAILS = 5000;
    }

    /**
     * These values equal IntentTags.OTP_CODE and IntentTags.OTP_RECIEVED, so either constant names
     * the same key text.
     */
    public class BroadcastTags {
        public static final String OTP_CODE = "OTP_CODE";
        public static final String OTP_RECIEVED = "OTP_RECIEVED";
    }

    public class DialogType {
        public static final int CONGRATS_TYPE = 100;
    }

    /**
     * Intent extra keys. Values such as OTP_CODE and SERVICE_MESSAGE repeat keys defined elsewhere
     * in this file with the same text, so they address the same extra.
     */
    public class IntentTags {

        public static final String REQUEST_CODE = "request_code";
        public static final String RESPONSE_STATUS = "response_status";
        public static final String SCHEDULE_INTERVIEW = "SCHEDULE_INTERVIEW";
        public static final String OTP_CODE = "OTP_CODE";
        public static final String SERVICE_MESSAGE = "SERVICE_MESSAGE";
        public static final String ONE_TIME = "ONE_TIME";
        public static final String OTP_RECIEVED = "OTP_RECIEVED";
        public static final String JOB_INTERVIEW_MESSAGE = "message";
        public static final String JOB_INTERVIEW_TYPE = "type";
        public static final String JOB_APPLICATION_ID = "jobApplicationId";
        public static final String ADDITIONAL_BUNDLE = "additional_bundle";
        public static final String JOB_POST_ID = "JOB_POST_ID";
        public static final String JOB_SEEKER_ID = "JOB_SEEKER_ID";
        public static final String JOB_SEEKER_NAME = "JOB_SEEKER_NAME";
        public static final String NOTIFICATION_PAYLOAD = "NOTIFICATION_PAYLOAD";
        public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";

    }

    /**
     * Numeric outcome codes 100 to 102, plus the two keys under which a message and a type are
     * passed along.
     */
    public class ResponseType {
        public static final int LOGIN_SUCCESS = 100;
        public static final int SIGNUP_SUCCESS = 101;
        public static final int VERIFY_PHONE = 102;
        public static final String RESPONSE_MESSAGE = "message";
        public static final String RESPONSE_TYPE = "type";
    }

    public class ResponseTags {
        public static final String ID = "id";
        public static final String TAG_VALUE = "value";
        public static final String TAG_ANSWER_OPTION_ID = "answerOptionId";
    }

    /**
     * User-facing error texts are hard-coded here rather than drawn from string resources, so they
     * are not localised through resources.
     */
    public class ErrorMessage {
        public static final String USER_NOT_EXIST = "User not Exist  .Please try again";
        public static final String LOGIN_UNAUTHORIZED = "User ID/Password Combination is wrong. Please try again.";
        public static final String NETWORK_ERROR = "Something Went Wrong. Please try later.";
        public static final String FIELD_EMPTY = "Field Empty.Please try again";
        public static final String SAME_PASSWORD = "Old password and new password same. Please try again.";
        public static final String PASSWORD_DOES_NOT_MATCH = "Confirm passwords does not match";

    }

    /**
     * Employer kinds are numbered 0 to 5, with 0 meaning UNKNOWN.
     */
    public class EmployerType {
        public static final int UNKNOWN = 0;
        public static final int HOUSEHOLD = 1;
        public static final int AGENCY = 2;
        public static final int SME = 3;
        public static final int ENTERPRISE = 4;
        public static final int STAFFINGCOMPANY = 5;


    }

    /**
     * READ_VALUE and UNREAD_VALUE are integer flags 0 and 1 for read state.
     */
    public final static int READ_VALUE = 0;

    public final static int UNREAD_VALUE = 1;

    /**
     * Being an int, dividing an int metre count by it truncates: 2500 / 1000 gives 2, not 2.5.
     */
    public final static int METER_TO_KM = 1000;

    /**
     * Ten items per page by default.
     */
    public final static int DEFAULT_PAGE_SIZE = 10;

    public final static String SMS_SENT = "SMS_SENT";

    public final static String SMS_DELIVERED = "SMS_DELIVERED";

    public final static String SERVICE_MESSAGE = "SERVICE_MESSAGE";

    public final static String JOB_POST_ID = "job_post_id";

    public final static String LOCATION_ERROR_CONTENT = "location_error";

    public final static String JOB_DETAIL_REQUIREMENT = "labelPost";

    public final static String FRESHNESS = "freshness";

    /**
     * The key text is "locaiton_lat", spelled as shown, and LOCATION_LON likewise. Writers and
     * readers must use these constants so the keys match.
     */
    public final static String LOCATION_LAT = "locaiton_lat";

    public final static String LOCATION_LON = "locaiton_lon";

    public final static String LOCATION = "location";

    public final static String LOCATION_PROVIDER = "com.cyteria.jobseeker.ui.activity.enterlocation_activity";

    public final static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000;

    /**
     * Computes to 60000, which is one minute only if the value is read as milliseconds.
     */
    public final static long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    public final static int MIN_SCORE = 70;

    public final static int IS_ALLOW_CALL_CONNECT = 1;

    /**
     * The single key here is the string "Identity".
     */
    public class CleverTapConstants {

        public final static String IDENTITY = "Identity";
    }

}
