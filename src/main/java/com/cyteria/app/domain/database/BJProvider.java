/*
 * Exposes the job seeker's local SQLite database to the app through content URIs, either as plain
 * single-table access or as fixed joined queries. Each URI path is registered once in a shared
 * static UriMatcher under an int code. Insert, update, delete and the default query branch turn
 * that code into a table name through getTableName. The joined paths are routed by query to a
 * private helper that runs one prepared SQL string and binds at most the first selection argument.
 * Every returned cursor registers a notification URI, so observers learn of changes reported on
 * that URI.
 */
package com.cyteria.app.domain.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class BJProvider extends ContentProvider {

    /**
     * Schema version handed to the open helper in onCreate; its value 4 equals DB_VERSION_V_2_0_4.
     */
    private static final int DB_VERSION = 4;
    public static final int DB_VERSION_V_1_0 = 1;
    public static final int DB_VERSION_V_2_0_4 = 4;
    public static final int DB_VERSION_V_2_0 = 3;
    private static final String DB_NAME = "bjjobseeker.db";
    /**
     * UriMatcher to identify the request coming at ContentProvider
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static final String URI_PREFIX = "content://" + BJProvider.AUTHORITY + "/";
    /**
     * Each CONTENT_* value is what URI_MATCHER returns for one path and is the key used by
     * getTableName and the query switch, so every code must stay unique across the class.
     */
    private static final int CONTENT_JOB_CATEGORY = 101;
    private static final int CONTENT_JOBS = 102;
    private static final int CONTENT_SYNC_DATA = 103;
    private static final int CONTENT_USERS = 104;
    private static final int CONTENT_ATTRIBUTES = 106;
    private static final int CONTENT_CATEGORY_ATTRIBUTES = 107;
    private static final int CONTENT_ATTRIBUTES_ANSWER = 108;
    private static final int CONTENT_USER_CONTACT_DETAILS = 109;
    private static final int CONTENT_JOB_APPLICATIONS = 110;
    private static final int CONTENT_JOB_CATEGORY_QUESTIONS = 111;
    private static final int CONTENT_JOB_DETAILS = 112;
    private static final int CONTENT_JOB_INTERVIEWS = 113;
    private static final int CONTENT_JOB_ATTRIBUTES = 114;
    public static final String AUTHORITY = "com.cyteria.jobseeker.provider";
    /**
     * For the plain-table URIs the last path segment is the table name itself, and getTableName
     * returns that same string for the matched code.
     */
    public static final Uri URI_JOB_CATEGORY = Uri
            .parse("content://" + AUTHORITY + "/table_categories");
    public static final Uri URI_JOBS = Uri
            .parse("content://" + AUTHORITY + "/table_jobs");
    public static final Uri URI_SYNC_DATA = Uri
            .parse("content://" + AUTHORITY + "/table_sync_data");
    public static final Uri URI_USERS = Uri
            .parse("content://" + AUTHORITY + "/table_user");
    public static final Uri URI_ATTRIBUTES = Uri
            .parse("content://" + AUTHORITY + "/table_attributes");
    public static final Uri URI_JOB_ATTRIBUTES = Uri
            .parse("content://" + AUTHORITY + "/table_job_attributes");
    /**
     * Its path is registered under CONTENT_CATEGORY_ATTRIBUTES, so this URI and that code refer to
     * table_attributes_mapping.
     */
    public static final Uri URI_ATTRIBUTES_MAPPING = Uri
            .parse("content://" + AUTHORITY + "/table_attributes_mapping");
    public static final Uri URI_ATTRIBUTES_ANSWER = Uri
            .parse("content://" + AUTHORITY + "/table_attribute_answers");
    public static final Uri URI_CONTACT_DETAILS = Uri
            .parse("content://" + AUTHORITY + "/table_user_contact_details");
    public static final Uri URI_JOB_APPLICATIONS = Uri
            .parse("content://" + AUTHORITY + "/table_job_applications");
    public static final Uri URI_CATEGORY_QUESTIONS = Uri
            .parse("content://" + AUTHORITY + "/table_category_questions");
    public static final Uri URI_JOB_DETAILS = Uri
            .parse("content://" + AUTHORITY + "/table_job_details");
    public static final Uri URI_JOB_INTERVIEWS = Uri
            .parse("content://" + AUTHORITY + "/table_interviews");

    /**
     * A path that names no table; it selects the joined user profile query in query.
     */
    private static final String USER_PROFILE_DATA = "USER_DATA";
    public static final Uri URI_JQ_PROFILE_ATTRIBUTES_DATA = Uri
            .parse(URI_PREFIX + USER_PROFILE_DATA);
    private static final int CONTENT_USER_PROFILE_DATA = 116;
    /**
     * Lists every attribute joined with its mapping and any stored answer, kept only where
     * mapping_id is 1000. Because of the LEFT JOIN, attributes with no answer still appear with
     * null answer columns.
     */
    private static final String USER_PROFILE_RAW_QUERY = "SELECT * from table_attributes TA LEFT JOIN table_attributes_mapping TCA ON TA.attribute_id = TCA.attribute_id LEFT JOIN table_attribute_answers TAA on TA.attribute_id = TAA.attributeId WHERE TCA.mapping_id=1000";

    // with param
    private static final String USER_PROFILE_RAW_QUERY_WITH_PARAMS = "SELECT * from table_attributes TA LEFT JOIN table_attributes_mapping TCA ON TA.attribute_id = TCA.attribute_id LEFT JOIN table_attribute_answers TAA on TA.attribute_id = TAA.attributeId WHERE TCA.mapping_id=1000 AND TA.attribute_name=?";

    private static final String JOB_POST_WITH_APPLICATION_DETAILS = "JOB_POST_WITH_APPLICATION_DETAILS";
    private static final int CONTENT_JOB_WITH_APPLICATION_DETAILS = 117;
    /**
     * One job post's details joined with its applications and their interviews, so a post with two
     * applications yields two rows. Its single placeholder is the job_post_id.
     */
    private static final String JOB_POST_DETAILS_RAW_QUERY = "SELECT * from table_job_details TJD LEFT JOIN table_job_applications TJA ON TJA.jobId = TJD.job_post_id LEFT JOIN table_interviews TJI ON TJA.applicationId = TJI.job_application_id WHERE TJD.job_post_id = ?";

    public static final Uri URI_JQ_JOB_DETAILS_WITH_APPLICATION_DETAILS = Uri
            .parse(URI_PREFIX + JOB_POST_WITH_APPLICATION_DETAILS);

    // get job post attribute and their answer
    private static final String JOB_POST_ATTRIBUTES = "JOB_POST_ATTRIBUTES";
    public static final Uri URI_JQ_ATTRIBUTES_BY_JOB_POST = Uri
            .parse(URI_PREFIX + JOB_POST_ATTRIBUTES);
    private static final int CONTENT_JOB_POST_ATTRIBUTES = 118;
    /**
     * Attributes and answers for one category: the placeholder binds TCA.category_id.
     */
    private static final String JOB_POST_ATTRIBUTE_RAW_QUERY = "SELECT * from table_attributes TA LEFT JOIN table_attributes_mapping TCA ON TA.attribute_id = TCA.attribute_id LEFT JOIN table_attribute_answers TAA on TA.attribute_id = TAA.attributeId WHERE TCA.category_id=?";

    private static final String JOB_ACTIVE_APPLICATIONS_DETAILS = "ACTIVE_JOB_APPLICATIONS";
    public static final Uri URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS = Uri
            .parse(URI_PREFIX + JOB_ACTIVE_APPLICATIONS_DETAILS);
    private static final int CONTENT_JOB_ACTIVE_APPLICATIONS_DETAILS = 119;


    private static final String JOB_EXPIRED_APPLICATIONS_DETAILS = "EXPIRED_JOB_APPLICATIONS";
    public static final Uri URI_JQ_JOB_EXPIRED_APPLICATIONS_WITH_JOB_DETAILS = Uri
            .parse(URI_PREFIX + JOB_EXPIRED_APPLICATIONS_DETAILS);
    private static final int CONTENT_JOB_EXPIRED_APPLICATIONS_DETAILS = 122;

    private static final String JOB_INTERVIEW_EXPIRED_APPLICATIONS_DETAILS = "JOB_INTERVIEW_EXPIRED_APPLICATIONS_DETAILS";
    public static final Uri URI_JQ_JOB_INTERVIEW_EXPIRED_APPLICATIONS_WITH_JOB_DETAILS = Uri
            .parse(URI_PREFIX + JOB_INTERVIEW_EXPIRED_APPLICATIONS_DETAILS);
    private static final int CONTENT_INTERVIEW_EXPIRED_APPLICATIONS_DETAILS = 123;


    private static final String JOB_ACTIVE_INTERVIEWS = "active_interview_applications";
    public static final Uri URI_JQ_JOB_ACTIVE_INTERVIEWS = Uri
            .parse(URI_PREFIX + JOB_ACTIVE_INTERVIEWS);
    private static final int CONTENT_ACTIVE_INTERVIEW_APPLICATIONS = 124;
    /**
     * Applications marked InterviewScheduled whose job is still valid and whose interview is later
     * than the local current time. The time checks sit in WHERE, so a row missing its job detail
     * or interview has null there, fails the comparison and drops out.
     */
    private static final String JOB_ACTIVE_INTERVIEW_APPLICATION_RAW_QUERY = "SELECT * from table_job_applications TJA LEFT JOIN table_job_details TJD ON TJA.jobId = TJD.job_post_id LEFT JOIN table_interviews TJI ON TJA.applicationId = TJI.job_application_id WHERE TJA.applicantStatus == 'InterviewScheduled' AND TJD.valid_until > datetime('now','localtime') AND TJI.interview_date_time > datetime('now','localtime') ORDER BY TJA.modified_time DESC";

    /**
     * Applications that are neither Rejected nor Withdrawn and whose job valid_until is after the
     * local current time, newest modification first. valid_until is compared with the text that
     * datetime('now','localtime') produces, so the order is correct only when stored values use
     * the same layout.
     */
    private static final String JOB_ACTIVE_APPLICATION_RAW_QUERY = "SELECT * from table_job_applications TJA LEFT JOIN table_job_details TJD ON TJA.jobId = TJD.job_post_id LEFT JOIN table_interviews TJI ON TJA.applicationId = TJI.job_application_id WHERE TJA.applicantStatus != 'Rejected' AND TJA.applicantStatus != 'Withdrawn' AND TJD.valid_until > datetime('now','localtime') ORDER BY TJA.modified_time DESC";


    // job application with applicant status
    private static final String JOB_ACTIVE_APPLICATION_RAW_QUERY_WITH_PARAM = "SELECT * from table_job_applications TJA LEFT JOIN table_job_details TJD ON TJA.jobId = TJD.job_post_id LEFT JOIN table_interviews TJI ON TJA.applicationId = TJI.job_application_id WHERE TJA.applicantStatus=? AND TJA.applicantStatus != 'Rejected' AND TJA.applicantStatus != 'Withdrawn' AND TJD.valid_until > datetime('now','localtime') ORDER BY TJA.modified_time DESC";
    /**
     * Every application that is Rejected, Withdrawn or attached to a job whose valid_until has
     * passed, each row tagged with the constant column validity_status set to 'Expired'.
     */
    private static final String JOB_EXPIRED_APPLICATION_RAW_QUERY = "SELECT * ,'Expired' as validity_status from table_job_applications TJA LEFT JOIN table_job_details TJD ON TJA.jobId = TJD.job_post_id LEFT JOIN table_interviews TJI ON TJA.applicationId = TJI.job_application_id WHERE TJA.applicantStatus = 'Rejected' OR TJA.applicantStatus = 'Withdrawn' OR TJD.valid_until < datetime('now','localtime') ORDER BY TJA.modified_time DESC";


    // expire job application with applicant status
    private static final String JOB_EXPIRED_APPLICATION_RAW_QUERY_WITH_PARAM = "SELECT *, 'Expired' as validity_status from table_job_applications TJA LEFT JOIN table_job_details TJD ON TJA.jobId = TJD.job_post_id LEFT JOIN table_interviews TJI ON TJA.applicationId = TJI.job_application_id WHERE TJA.applicantStatus=? AND (TJA.applicantStatus = 'Rejected' OR TJA.applicantStatus = 'Withdrawn' OR TJD.valid_until < datetime('now','localtime')) ORDER BY TJA.modified_time DESC";

    /**
     * Like the expired query with a status, plus one more way to count as expired: an interview
     * time earlier than the local current time.
     */
    private static final String JOB_EXPIRED_INTERVIEW_APPLICATION_RAW_QUERY = "SELECT *, 'Expired' as validity_status from table_job_applications TJA LEFT JOIN table_job_details TJD ON TJA.jobId = TJD.job_post_id LEFT JOIN table_interviews TJI ON TJA.applicationId = TJI.job_application_id WHERE TJA.applicantStatus=? AND (TJA.applicantStatus = 'Rejected' OR TJA.applicantStatus = 'Withdrawn' OR TJD.valid_until < datetime('now','localtime') OR TJI.interview_date_time < datetime('now','localtime')) ORDER BY TJA.modified_time DESC";
    // the same for every applicant status
    private static final String JOB_EXPIRED_INTERVIEW_APPLICATION_RAW_QUERY_ALL = "SELECT *, 'Expired' as validity_status from table_job_applications TJA LEFT JOIN table_job_details TJD ON TJA.jobId = TJD.job_post_id LEFT JOIN table_interviews TJI ON TJA.applicationId = TJI.job_application_id WHERE TJA.applicantStatus = 'Rejected' OR TJA.applicantStatus = 'Withdrawn' OR TJD.valid_until < datetime('now','localtime') OR TJI.interview_date_time < datetime('now','localtime') ORDER BY TJA.modified_time DESC";


    private static final String JOB_POST_QUESTIONS = "JOB_POST_QUESTIONS";
    private static final int CONTENT_JOB_POST_QUESTIONS = 125;

    public static final Uri URI_CATEGORY_QUESTIONS_BY_JOB_POST = Uri
            .parse(URI_PREFIX + JOB_POST_QUESTIONS);


    /**
     * All category questions with any stored answer matched on attribute_id; it has no
     * placeholder.
     */
    private static final String JOB_CATEGORY_QUESTIONS_QUERY = "SELECT * from table_category_questions TCQ LEFT JOIN table_attribute_answers TAA on TCQ.attribute_id = TAA.attributeId";
    // with params
    private static final String JOB_CATEGORY_QUESTIONS_QUERY_WITH_PARAMS = "SELECT * from table_category_questions TCQ LEFT JOIN table_attribute_answers TAA on TCQ.attribute_id = TAA.attributeId WHERE TCQ.attribute_id=?";

    /**
     * Questions mapped to the mapping_id bound from the first argument, with the Location, Resume
     * and Gender attributes left out.
     */
    private static final String JOB_POST_CATEGORY_QUESTIONS_QUERY_WITH_PARAMS = "SELECT * from table_category_questions TCQ LEFT JOIN table_attribute_answers TAA on TCQ.attribute_id = TAA.attributeId LEFT JOIN table_attributes_mapping TAM on TCQ.attribute_id = TAM.attribute_id WHERE TAM.mapping_id=? AND TCQ.attribute_name != 'Location' AND TCQ.attribute_name != 'Resume' AND TCQ.attribute_name != 'Gender'";

    /**
     * Returns a single row whose count column is the sum of count over all category rows; on an
     * empty table SQLite's SUM gives null.
     */
    private static final String JOB_CATEGORY_COUNT_RAW_QUERY = "SELECT SUM(count) as count from table_categories";

    private static final String CATEGORY_ATTRIBUTE_DETAILS = "ATTRIBUTE_DETAILS";
    public static final Uri URI_JQ_CATEGORY_ATTRIBUTE_DETAILS = Uri
            .parse(URI_PREFIX + CATEGORY_ATTRIBUTE_DETAILS);
    private static final int CONTENT_CATEGORY_ATTRIBUTE_DETAILS = 120;

    private static final String CATEGORY_JOB_COUNT = "CATEGORY_JOB_COUNT";
    private static final int CONTENT_CATEGORY_JOBS_COUNT = 121;
    /**
     * The paths from here to the end of the field list are served only by the query switch. Apart
     * from USER_DATA, getTableName has no case for them.
     */
    public static final Uri URI_JQ_GET_CATEGORY_COUNT = Uri.parse(URI_PREFIX + CATEGORY_JOB_COUNT);
    //pincodes table
    public static final Uri URI_PINCODES = Uri
            .parse("content://" + AUTHORITY + "/table_pincodes");

    private static final int CONTENT_PINCODES = 126;

    static {
        // Registers each plain table path. A URI that was never registered matches as
        // UriMatcher.NO_MATCH, which getTableName maps to null.
        URI_MATCHER.addURI(AUTHORITY, "table_categories", CONTENT_JOB_CATEGORY);
        URI_MATCHER.addURI(AUTHORITY, "table_jobs", CONTENT_JOBS);
        URI_MATCHER.addURI(AUTHORITY, "table_sync_data", CONTENT_SYNC_DATA);
        URI_MATCHER.addURI(AUTHORITY, "table_user", CONTENT_USERS);
        URI_MATCHER.addURI(AUTHORITY, "table_attributes", CONTENT_ATTRIBUTES);
        URI_MATCHER.addURI(AUTHORITY, "table_job_attributes", CONTENT_JOB_ATTRIBUTES);
        URI_MATCHER
                .addURI(AUTHORITY, "table_attributes_mapping", CONTENT_CATEGORY_ATTRIBUTES);
        URI_MATCHER
                .addURI(AUTHORITY, "table_attribute_answers", CONTENT_ATTRIBUTES_ANSWER);
        URI_MATCHER
                .addURI(AUTHORITY, "table_user_contact_details", CONTENT_USER_CONTACT_DETAILS);
        URI_MATCHER
                .addURI(AUTHORITY, "table_job_applications", CONTENT_JOB_APPLICATIONS);
        URI_MATCHER
                .addURI(AUTHORITY, "table_category_questions",
                        CONTENT_JOB_CATEGORY_QUESTIONS);
        URI_MATCHER.addURI(AUTHORITY, "table_job_details", CONTENT_JOB_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, "table_interviews", CONTENT_JOB_INTERVIEWS);
        URI_MATCHER.addURI(AUTHORITY, "table_pincodes", CONTENT_PINCODES);


        // Registers the joined-query paths. Only USER_DATA also has a getTableName case, so the
        // rest are meant for query alone.
        URI_MATCHER.addURI(AUTHORITY, USER_PROFILE_DATA, CONTENT_USER_PROFILE_DATA);
        URI_MATCHER.addURI(AUTHORITY, JOB_POST_WITH_APPLICATION_DETAILS, CONTENT_JOB_WITH_APPLICATION_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, JOB_POST_ATTRIBUTES, CONTENT_JOB_POST_ATTRIBUTES);
        URI_MATCHER.addURI(AUTHORITY, JOB_ACTIVE_APPLICATIONS_DETAILS, CONTENT_JOB_ACTIVE_APPLICATIONS_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, JOB_EXPIRED_APPLICATIONS_DETAILS, CONTENT_JOB_EXPIRED_APPLICATIONS_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, JOB_INTERVIEW_EXPIRED_APPLICATIONS_DETAILS, CONTENT_INTERVIEW_EXPIRED_APPLICATIONS_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, JOB_ACTIVE_INTERVIEWS, CONTENT_ACTIVE_INTERVIEW_APPLICATIONS);
        URI_MATCHER.addURI(AUTHORITY, CATEGORY_ATTRIBUTE_DETAILS, CONTENT_CATEGORY_ATTRIBUTE_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, CATEGORY_JOB_COUNT, CONTENT_CATEGORY_JOBS_COUNT);
        URI_MATCHER.addURI(AUTHORITY, JOB_POST_QUESTIONS, CONTENT_JOB_POST_QUESTIONS);
    }

    /**
     * Translates a matcher code into the table name used by insert, update, delete and the default
     * query branch. It is public and static, so callers can resolve a code without a provider
     * instance.
     */
    public static String getTableName(int contentType) {
        String tableName = null;
        switch (contentType) {
            case CONTENT_JOB_CATEGORY:
                tableName = "table_categories";
                break;
            case CONTENT_JOBS:
                tableName = "table_jobs";
                break;
            case CONTENT_SYNC_DATA:
                tableName = "table_sync_data";
                break;
            case CONTENT_USERS:
                tableName = "table_user";
                break;
            case CONTENT_ATTRIBUTES:
                tableName = "table_attributes";
                break;
            case CONTENT_JOB_ATTRIBUTES:
                tableName = "table_job_attributes";
                break;
            case CONTENT_CATEGORY_ATTRIBUTES:
                tableName = "table_attributes_mapping";
                break;
            case CONTENT_ATTRIBUTES_ANSWER:
                tableName = "table_attribute_answers";
                break;
            case CONTENT_USER_CONTACT_DETAILS:
                tableName = "table_user_contact_details";
                break;

            // This case yields the path text USER_DATA rather than one of the table_* names.
            case CONTENT_USER_PROFILE_DATA:
                tableName = USER_PROFILE_DATA;
                break;
            case CONTENT_JOB_APPLICATIONS:
                tableName = "table_job_applications";
                break;
            case CONTENT_JOB_CATEGORY_QUESTIONS:
                tableName = "table_category_questions";
                break;
            case CONTENT_JOB_DETAILS:
                tableName = "table_job_details";
                break;
            case CONTENT_JOB_INTERVIEWS:
                tableName = "table_interviews";
                break;

            //pincodes
            case CONTENT_PINCODES:
                tableName = "table_pincodes";
                break;


        }
        // Stays null for any code without a case, which includes NO_MATCH and all the joined-query
        // codes except USER_DATA.
        return tableName;
    }

    /**
     * Created once in onCreate and shared by every operation, each of which asks it for a writable
     * database.
     */
    private BJSQLiteOpenHelper mSQLiteOpenHelper;

    @Override
    public boolean onCreate() {
        // The helper receives the provider context together with DB_NAME and DB_VERSION; the null
        // argument is the cursor factory.
        mSQLiteOpenHelper = new BJSQLiteOpenHelper(getContext(), DB_NAME, null, DB_VERSION);
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is matched to a table, and the values are inserted there with no null-column
        // hack.
        SQLiteDatabase sqLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        int contentURIType = URI_MATCHER.match(uri);
        String tableName = getTableName(contentURIType);
        long id = sqLiteDatabase.insert(tableName, null, values);
        // SQLiteDatabase.insert reports failure as -1. That case returns null, and success returns
        // the request URI with the new row id appended, for example table_jobs/42.
        return id != -1 ? (ContentUris.withAppendedId(uri, id)) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        // A writable database is opened even for reads. All the joined cases ignore projection and
        // sortOrder because their SQL fixes the columns and the order.
        SQLiteDatabase sqLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        int contentURIType = URI_MATCHER.match(uri);
        Cursor cursor;
        // Codes that have a dedicated helper are handled first. Any other code, plain table paths
        // included, falls through to a direct table query.
        switch (contentURIType) {
            case CONTENT_USER_PROFILE_DATA:
                // Get All User Profile attributes and its values if exist
                cursor = getUserProfileData(sqLiteDatabase, uri, selection, selectionArgs);
                break;
            case CONTENT_JOB_WITH_APPLICATION_DETAILS:
                // Get Single Job Details with its application details if exist
                cursor = getJobPostDetails(sqLiteDatabase, uri, selectionArgs);
                break;
            case CONTENT_JOB_POST_ATTRIBUTES:
                // Get job post data with job attributes and its values if exist
                cursor = getJobPostAttributesData(sqLiteDatabase, uri, selection,
                        selectionArgs);
                break;

            case CONTENT_JOB_ACTIVE_APPLICATIONS_DETAILS:
                // Get active job applications with their job and interview details
                cursor = getJobApplicationDetails(true, sqLiteDatabase, uri,
                        selectionArgs);
                break;


            case CONTENT_JOB_EXPIRED_APPLICATIONS_DETAILS:
                // Get expired job applications with their job and interview details
                cursor = getJobApplicationDetails(false, sqLiteDatabase, uri,
                        selectionArgs);
                break;
            case CONTENT_INTERVIEW_EXPIRED_APPLICATIONS_DETAILS:
                cursor = getInterviewExpiredApplicationDetails(sqLiteDatabase, uri,
                        selectionArgs);
                break;
            case CONTENT_ACTIVE_INTERVIEW_APPLICATIONS:
                cursor = getActiveInterviewApplicationDetails(sqLiteDatabase, uri);
                break;
            case CONTENT_CATEGORY_ATTRIBUTE_DETAILS:
                // Get category questions with their answers if exist
                cursor = getAttributesDetails(sqLiteDatabase, uri, selection, selectionArgs);
                break;
            case CONTENT_CATEGORY_JOBS_COUNT:
                // Get the total job count over all categories
                cursor = getCategoryJobCount(sqLiteDatabase, uri);
                break;
            case CONTENT_JOB_POST_QUESTIONS:
                cursor = getJobPostQuestions(sqLiteDatabase, uri, selectionArgs);
                break;
            // Plain-table reads pass the caller's projection, selection, arguments and sort order
            // straight to SQLiteDatabase.query, with no grouping.
            default:
                String tableName = getTableName(contentURIType);
                cursor = sqLiteDatabase
                        .query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                // The cursor watches the exact request URI, so a change notified on that table URI
                // tells the observer to reload.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    /**
     * The first selection argument is required as the mapping id: a null or empty array throws
     * before any SQL runs, and a null first element is bound as the text "null".
     */
    private Cursor getJobPostQuestions(SQLiteDatabase sqLiteDatabase, Uri uri, String[] selectionArgs) {
        Cursor rawQueryCursor = sqLiteDatabase.rawQuery(JOB_POST_CATEGORY_QUESTIONS_QUERY_WITH_PARAMS,
                new String[]{String.valueOf(selectionArgs[0])});
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return rawQueryCursor;
    }

    /**
     * Takes no arguments, and the query uses the local current time each time it runs.
     */
    private Cursor getActiveInterviewApplicationDetails(SQLiteDatabase sqLiteDatabase, Uri uri) {

        Cursor rawQueryCursor = sqLiteDatabase.rawQuery(JOB_ACTIVE_INTERVIEW_APPLICATION_RAW_QUERY, null);
        // The cursor watches URI_JOB_APPLICATIONS rather than the request URI, so it is told of
        // changes reported on the applications table.
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), URI_JOB_APPLICATIONS);
        return rawQueryCursor;
    }

    /**
     * Needs at least one selection argument, the job_post_id; a null or empty array throws an
     * exception.
     */
    private Cursor getJobPostDetails(SQLiteDatabase sqLiteDatabase, Uri uri,
            String[] selectionArgs) {

        Cursor rawQueryCursor = sqLiteDatabase.rawQuery(JOB_POST_DETAILS_RAW_QUERY,
                new String[]{String.valueOf(selectionArgs[0])});
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return rawQueryCursor;
    }

    /**
     * isActive chooses between the active and expired statements, and a non-empty selectionArgs
     * chooses the status-filtered form. For example, isActive false with {"Withdrawn"} runs the
     * expired query for Withdrawn rows.
     */
    private Cursor getJobApplicationDetails(boolean isActive, SQLiteDatabase sqLiteDatabase, Uri uri,
            String[] selectionArgs) {
        Cursor rawQueryCursor;
        // Only the first argument is bound; any further elements are ignored.
        if (selectionArgs != null && selectionArgs.length > 0) {
            String query = isActive ? JOB_ACTIVE_APPLICATION_RAW_QUERY_WITH_PARAM
                    : JOB_EXPIRED_APPLICATION_RAW_QUERY_WITH_PARAM;
            rawQueryCursor = sqLiteDatabase.rawQuery(query,
                    new String[]{String.valueOf(selectionArgs[0])});

        } else {
            String query = isActive ? JOB_ACTIVE_APPLICATION_RAW_QUERY
                    : JOB_EXPIRED_APPLICATION_RAW_QUERY;
            rawQueryCursor = sqLiteDatabase.rawQuery(query, null);
        }
        // Both forms watch URI_JOB_APPLICATIONS, so the active and expired lists share one change
        // signal.
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), URI_JOB_APPLICATIONS);
        return rawQueryCursor;
    }


    /**
     * A non-empty selectionArgs narrows the result to the applicant status in its first element.
     * Null or empty returns every expired application. Interview expiry is checked either way.
     */
    private Cursor getInterviewExpiredApplicationDetails(SQLiteDatabase sqLiteDatabase, Uri uri,
            String[] selectionArgs) {
        Cursor rawQueryCursor;
        if (selectionArgs != null && selectionArgs.length > 0) {
            rawQueryCursor = sqLiteDatabase.rawQuery(JOB_EXPIRED_INTERVIEW_APPLICATION_RAW_QUERY,
                    new String[]{String.valueOf(selectionArgs[0])});
        } else {
            rawQueryCursor = sqLiteDatabase.rawQuery(JOB_EXPIRED_INTERVIEW_APPLICATION_RAW_QUERY_ALL, null);
        }
        // Watches the applications URI as well, matching the other application-list helpers.
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), URI_JOB_APPLICATIONS);
        return rawQueryCursor;
    }

    /**
     * With at least one argument, the first is bound as the category_id.
     */
    private Cursor getJobPostAttributesData(SQLiteDatabase sqLiteDatabase, Uri uri, String selection,
            String[] selectionArgs) {

        Cursor rawQueryCursor;
        if (selectionArgs != null && selectionArgs.length > 0) {
            rawQueryCursor = sqLiteDatabase.rawQuery(JOB_POST_ATTRIBUTE_RAW_QUERY,
                    new String[]{String.valueOf(selectionArgs[0])});
        } else {
            rawQueryCursor = sqLiteDatabase.rawQuery(JOB_POST_ATTRIBUTE_RAW_QUERY, new String[]{""});
        }
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return rawQueryCursor;

    }

    /**
     * With an argument, the questions are narrowed to one attribute_id; without one, all questions
     * and their answers are returned.
     */
    private Cursor getAttributesDetails(SQLiteDatabase sqLiteDatabase, Uri uri, String selection,
            String[] selectionArgs) {
        Cursor rawQueryCursor;
        if (selectionArgs != null && selectionArgs.length > 0) {
            rawQueryCursor = sqLiteDatabase.rawQuery(JOB_CATEGORY_QUESTIONS_QUERY_WITH_PARAMS,
                    new String[]{String.valueOf(selectionArgs[0])});
        } else {
            // JOB_CATEGORY_QUESTIONS_QUERY contains no format specifiers, so the string passed to
            // rawQuery is the query text as written.
            rawQueryCursor = sqLiteDatabase
                    .rawQuery(String.format(JOB_CATEGORY_QUESTIONS_QUERY, null, null), null);
        }
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return rawQueryCursor;
    }


    /**
     * Applies the values to the table resolved from the URI, using the caller's selection. It
     * returns the number of rows changed, as SQLiteDatabase.update reports it.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        int contentURIType = URI_MATCHER.match(uri);
        String tableName = getTableName(contentURIType);
        return sqLiteDatabase.update(tableName, values, selection, selectionArgs);
    }

    /**
     * Removes rows from the resolved table that match the selection and returns the count deleted.
     * As with SQLiteDatabase.delete, a null selection removes every row.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        int contentURIType = URI_MATCHER.match(uri);
        String tableName = getTableName(contentURIType);
        return sqLiteDatabase.delete(tableName, selection, selectionArgs);
    }


    /**
     * Unlike the other query helpers this one is public. A non-empty selectionArgs limits the
     * result to the attribute named by its first element; otherwise every attribute with
     * mapping_id 1000 is returned.
     */
    public Cursor getUserProfileData(SQLiteDatabase sqLiteDatabase, Uri uri, String selection,
            String[] selectionArgs) {
        Cursor rawQueryCursor;
        if (selectionArgs != null && selectionArgs.length > 0) {
            rawQueryCursor = sqLiteDatabase.rawQuery(USER_PROFILE_RAW_QUERY_WITH_PARAMS,
                    new String[]{String.valueOf(selectionArgs[0])});

        } else {
            String query = USER_PROFILE_RAW_QUERY;
            query = String.format(query, null, null);

            rawQueryCursor = sqLiteDatabase.rawQuery(query, null);
        }
        // Observers are tied to the USER_DATA request URI.
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return rawQueryCursor;
    }


    /**
     * Public like getUserProfileData; it runs the SUM query with no arguments and registers the
     * request URI for change notifications.
     */
    public Cursor getCategoryJobCount(SQLiteDatabase sqLiteDatabase, Uri uri) {
        String query = JOB_CATEGORY_COUNT_RAW_QUERY;
        query = String.format(query, null, null);
        Cursor rawQueryCursor = sqLiteDatabase.rawQuery(query, null);
        rawQueryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return rawQueryCursor;
    }


}
