/*
 * Shared string keys and integer request ids for the API layer. Interactors return a RequestIds
 * value from getRequestId() and pass it with each callback, so a listener receiving several
 * requests' results can tell which one finished, while ERROR_TYPE holds an error code kept apart
 * from them.
 */
package com.cyteria.app.domain.repository.api;

public class HttpConstants {
    public static final String ACCESS_TOKEN = "Access-Token";
    public static final String REFRESH_TOKEN = "Refresh-Token";
    public static final String USER_ID = "role";
    public static final String ERROR_CLASSIFICATION = "error_classification";

    /**
     * Listeners compare these as plain ints, so a new id should be checked against every existing
     * number, which are not listed in numeric order.
     */
    public class RequestIds {
        public static final int REQ_LOGIN = 100;
        public static final int REQ_LOGOUT = 101;
        public static final int REQ_JOB_APPLICATIONS = 102;
        public static final int REQ_FORGOT_PASSWORD = 103;
        public static final int REQ_USER_PROFILE = 104;
        public static final int REQ_CHANGE_PASSWORD = 106;
        public static final int REQ_REGISTER_GCM = 107;

        public static final int REQ_SEND_OTP = 111;

        public static final int REQ_CATEGORY_QUESTIONS = 119;
        public static final int REQ_JOB_SEARCH = 118;
        public static final int REQ_APPLY_JOB = 120;
        public static final int REQ_UPDATE_PROFILE = 121;
        public static final int REQ_GET_VIRTUAL_NUMBER = 122;
        public static final int REQ_GET_INTERVIEW_DETAILS = 123;
        public static final int REQ_JOB_POST_DETAILS = 124;
        public static final int REQ_MATCHING_JOBS = 125;
        public static final int REQ_FETCH_LOCATION = 126;
        public static final int REQ_GET_BASIC_ATTRIBUTES_CATEGORIES = 127;
        public static final int REQ_APP_UPDATE = 128;
        public static final int REQ_SIGN_UP = 129;
        public static final int REQ_VERIFY_OTP = 130;
        public static final int REQ_UPLOAD_PROFILE_PIC = 108;
        public static final int REQ_GET_BASIC_CATEGORIES = 131;
        public static final int UPDATE_APPLICATION_STATUS = 126;
    }
    /**
     * NETWORK_ERROR is an error kind, not a request id, which is why it sits in its own class.
     */
    public class ERROR_TYPE {
        public static final int NETWORK_ERROR = 101;
    }
}
