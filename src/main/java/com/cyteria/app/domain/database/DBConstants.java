/*
 * Holds the column names used by the SQLite tables, grouped in one nested class per table so that
 * create statements, queries and cursor reads refer to the same string. Each constant's value, not
 * its Java name, is what lands in the schema, and the two often differ: COL_JOB_ID is "jobId" in
 * JobsColumns but "job_id" in JobsDetailsColumns. Some nested classes are static and some are
 * inner classes, but all their members are compile-time constants. Both kinds are therefore read
 * the same way, through DBConstants.Name.COL_X, without an instance.
 */
package com.cyteria.app.domain.database;

public class DBConstants {

    public static final String TEXT_EMPTY = "";

    /**
     * Columns of the job list rows. Names mix camelCase ("jobId", "employerName",
     * "hasActiveCampaigns") with snake_case, so a query must use these constants rather than
     * rebuild names from a pattern.
     */
    public static class JobsColumns {
        public static final String COL_JOB_ID = "jobId";
        public static final String COL_TITLE = "title";
        public static final String COL_DESCRIPTION = "description";
        public static final String COL_LOCATION = "location";
        public static final String COL_SALARY = "salary";
        public static final String COL_STATUS = "status";
        public static final String COL_VALID_UNTIL = "valid_until";
        public static final String COL_EMPLOYER_ID = "employer_id";
        public static final String COL_COMPANY_NAME = "company_name";
        public static final String COL_EMPLOYER_NAME = "employerName";
        public static final String COL_CREATED_ON = "created_on";
        public static final String COL_HAS_ACTIVE_CAMPAIGNS = "hasActiveCampaigns";
        public static final String COL_DISTANCE = "distance";
        public static final String COL_LATITUDE = "latitude";
        public static final String COL_LONGITUDE = "longitude";
        public static final String COL_JOB_CATEGORY_ID = "job_category_id";
        public static final String COL_PLAN_TYPE = "plan_type";
        public static final String COL_RECOMMENDED_JOB = "recommended_job";
    }

    /**
     * Columns for a single job's full details. Several values overlap JobsColumns ("title",
     * "salary", "created_on"), while the id and description are stored under "job_id" and
     * "job_description", so code moving data between the two tables must map each field through
     * its own class.
     */
    public class JobsDetailsColumns {
        public static final String COL_JOB_ID = "job_id";
        public static final String COL_TITLE = "title";
        public static final String COL_DESCRIPTION = "job_description";
        public static final String COL_EMPLOYER_NAME = "employer_name";
        public static final String COL_EMPLOYER_DESCRIPTION = "employer_description";
        public static final String COL_LOGO = "logo";
        public static final String COL_CREATED_ON = "created_on";
        public static final String COL_NO_OF_OPENING = "no_of_openings";
        public static final String COL_NO_OF_VACANCIES = "no_of_vacancies";
        public static final String COL_SALARY = "salary";
        public static final String COL_VALID_UNTIL = "valid_until";
        public static final String COL_CALL_CONNECT_ENABLED = "callConnectEnabled";
        public static final String COL_LATITUDE = "latitude";
        public static final String COL_LONGITUDE = "longitude";
        public static final String COL_FORMATTED_ADDRESS = "formatted_address";
        public static final String COL_SUB_LOCALITY = "sub_locality";
        public static final String COL_LOCALITY = "locality";
        public static final String COL_POSTAL_CODE = "postal_code";
        public static final String COL_COUNTRY = "country";
        public static final String COL_EMPLOYER_ID = "employer_id";
        /**
         * The category id here is stored as "category_id", the same value CategoriesColumns uses,
         * whereas JobsColumns stores it as "job_category_id".
         */
        public static final String COL_JOB_CATEGORY_ID = "category_id";
        public static final String COL_JOB_CATEGORY_NAME = "category_name";
        public static final String COL_PLAN_ID = "plan_id";
        public static final String COL_LANDMARK = "landmark";
        public static final String COL_AREA_1 = "area_1";
        public static final String COL_EMPLOYER_TYPE = "employer_type";
        public static final String COL_ORGANISATION = "organisation";
        public static final String COL_READ_UNREAD = "read_unread";
        public static final String COL_STATUS = "status";
        public static final String COL_JOB_POST_ID = "job_post_id";
    }

    public class InterviewColumns {
        /**
         * The constant's Java name says job post id, but the stored column is "job_post_sql_id";
         * SQL written by hand must use the stored value.
         */
        public static final String COL_JOB_POST_ID = "job_post_sql_id";
        public static final String COL_JOB_APPLICATION_ID = "job_application_id";
        public static final String COL_INTERVIEW_ID = "interview_id";
        public static final String COL_EMPLOYER_ID = "employer_id";
        public static final String COL_INTERVIEW_DATE_TIME = "interview_date_time";
        public static final String COL_INTERVIEW_STATUS = "interview_status";
        public static final String COL_INTERVIEW_TYPE = "interview_type";
        public static final String COL_INTERVIEW_CONTACT_PERSON = "interview_contact_person";
        public static final String COL_INTERVIEW_CONTACT_NUMBER = "interview_contact_number";
        public static final String COL_INTERVIEW_CONTACT_ADDRESS = "interview_address";
        public static final String COL_INTERVIEW_INSTRUCTIONS = "interview_instructions";
        public static final String COL_JOB_SEEKER_ID = "job_seeker_id";
    }

    /**
     * Columns of the sync data rows, holding a request code, its params and body as separate
     * fields, a creation time and a reference id. "created_time" is the same stored name that
     * JobApplicationsColumns.COL_CREATED_TIME uses.
     */
    public class SyncDataColumns {
        public static final String COL_REQ_CODE = "code";
        public static final String COL_REQ_PARAMS = "params";
        public static final String COL_REQ_BODY = "body";
        public static final String COL_CREATED_TIME = "created_time";
        public static final String COL_REFERENCE_ID = "reference_id";
    }

    /**
     * Unlike its siblings this class has no Columns suffix; the user id is stored in camelCase as
     * "userID", while UsersContactDetails keys its rows by "user_id".
     */
    public static class Users {
        public static final String COL_JOB_SEEKER_ID = "job_seeker_id";
        public static final String COL_USER_ID = "userID";
        public static final String COL_FIRST_NAME = "first_name";
        public static final String COL_LAST_NAME = "last_name";
        public static final String COL_DOB = "dob";
        public static final String COL_ABOUT_ME = "about_me";
        public static final String COL_PROFILE_PIC_ID = "profile_pic_id";
    }

    /**
     * Attribute columns; COL_DATA_TYPE is stored as "date_type", so the Java name and the column
     * text differ and only the constant should be used in SQL.
     */
    public class AttributesColumns {
        public static final String COL_ATTRIBUTE_ID = "attribute_id";
        public static final String COL_ATTRIBUTE_NAME = "attribute_name";
        public static final String COL_CATEGORY_ID = "category_id";
        public static final String COL_QUESTION_ID = "question_id";
        public static final String COL_QUESTION_TEXT = "question_text";
        public static final String COL_DATA_TYPE = "date_type";
        public static final String COL_ATTRIBUTE_TYPE = "attributeType";
        public static final String COL_OPTIONS = "options";
        public static final String COL_CLASSIFICATION = "classification";
    }

    /**
     * Repeats the attribute columns except options and adds the attribute's value and the job_id
     * it belongs to. The shared names carry identical values, so a join of the two tables needs
     * table prefixes to tell them apart.
     */
    public class JobAttributesColumns {
        public static final String COL_ATTRIBUTE_ID = "attribute_id";
        public static final String COL_ATTRIBUTE_NAME = "attribute_name";
        public static final String COL_CATEGORY_ID = "category_id";
        public static final String COL_QUESTION_ID = "question_id";
        public static final String COL_QUESTION_TEXT = "question_text";
        public static final String COL_DATA_TYPE = "date_type";
        public static final String COL_ATTRIBUTE_TYPE = "attributeType";
        public static final String COL_CLASSIFICATION = "classification";
        public static final String COL_VALUE = "value";
        public static final String COL_JOB_ID = "job_id";
    }

    public class AttributesMappingColumns {
        public static final String COL_MAPPING_ID = "mapping_id";
        public static final String COL_ATTRIBUTE_ID = "attribute_id";
    }

    /**
     * Here the attribute id is stored as "attributeId" rather than the "attribute_id" used by the
     * other attribute classes, so joining answers to attributes must pair these two distinct
     * names.
     */
    public class AttributesAnswersColumns {
        public static final String COL_ATTRIBUTE_ID = "attributeId";
        public static final String COL_VALUES = "value";
    }

    /**
     * COL_VALUE is stored as "contact_value", not "value" as in JobAttributesColumns.
     */
    public class UsersContactDetails {
        public static final String COL_USER_ID = "user_id";
        public static final String COL_CONTACT_TYPE = "contact_type";
        public static final String COL_VALUE = "contact_value";
        public static final String COL_IS_VERIFIED = "is_verified";
    }

    /**
     * Columns of job applications. The employer column is stored as "app_employerId", which does
     * not collide with the "employer_id" columns of jobs, job details and interviews when those
     * tables are joined. "jobId" here matches JobsColumns.COL_JOB_ID exactly.
     */
    public static class JobApplicationsColumns {
        public static final String COL_APPLICATION_NUMBER = "application_number";
        public static final String COL_JOB_APPLICATION_APPLICANT_ACTION = "actions";
        public static final String COL_JOB_APPLICATION_APPLICANT_DISTANCE = "applicantDistance";
        public static final String COL_JOB_APPLICATION_APPLICANT_SCORE = "applicantScore";
        public static final String COL_JOB_APPLICATION_APPLICANT_STATUS = "applicantStatus";
        public static final String COL_JOB_APPLICATION_APPLICANT_DATE = "applicationDate";
        public static final String COL_JOB_APPLICATION_APPLICATION_ID = "applicationId";
        public static final String COL_JOB_APPLICATION_APPLICANT_NOTES = "applicantNotes";
        public static final String COL_JOB_APPLICATION_JS_ID = "jobseeker_Id";
        public static final String COL_JOB_APPLICATION_JOB_ID = "jobId";
        public static final String COL_CREATED_TIME = "created_time";
        public static final String COL_MODIFIED_TIME = "modified_time";
        public static final String COL_EMPLOYER_ID = "app_employerId";
        public static final String COL_READ_UNREAD = "read_unread";
        public static final String COL_SYNC_STATUS = "sync_status";
        public static final String COL_IS_SKIPPED = "is_skipped";
        public static final String COL_JOB_CONTACTED_TIME = "contacted_time";
        public static final String COL_JOB_DISPLAY_STATUS = "display_status";
    }

    /**
     * After the blank line come ranking and selection state (preference_rank, selected,
     * filter_selected) and an answer option id, stored beside the category's id, name, job count
     * and language.
     */
    public static class CategoriesColumns {
        public static final String COL_CATEGORY_ID = "category_id";
        public static final String COL_CATEGORY_NAME = "category_name";
        public static final String COL_CATEGORY_JOB_COUNT = "count";
        public static final String COL_LANGUAGE = "language";

        public static final String COL_PREFERENCE_RANK = "preference_rank";
        public static final String COL_SELECTED = "selected";
        public static final String COL_FILTER_SELECTED = "filter_selected";
        public static final String COL_CATEGORY_OPTION_ID = "answerOptionId";
    }

    /**
     * Pincode rows pair a name and locality with coordinates and with city, state and country;
     * "latitude", "longitude" and "country" reuse the same stored names as the job tables.
     */
    public static class PincodeColumns {
        public static final String COL_PINCODE_NAME = "pincode_name";
        public static final String COL_PINCODE_LOCALITY = "pincode_locality";
        public static final String COL_LATITUDE = "latitude";
        public static final String COL_LONGITUDE = "longitude";
        public static final String COL_CITY = "city";
        public static final String COL_STATE = "state";
        public static final String COL_COUNTRY = "country";
    }


}
