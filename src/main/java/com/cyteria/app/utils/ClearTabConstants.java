/*
 * Holds the fixed strings used for analytics tracking, grouped into three nested holders: event
 * names, parameter keys with a few of their values, and menu labels. CleverTabManager passes Event
 * values as the pushed event name and Params values as keys in each event's property map. The
 * nested classes are inner rather than static, but they hold only compile-time constants, so their
 * fields are read as ClearTabConstants.Event.X with no instance needed.
 */
package com.cyteria.app.utils;

public class ClearTabConstants {


    /**
     * Each value is the literal event name pushed to CleverTap, so changing a string, even its
     * case or spacing, sends the event under a different name.
     */
    public class Event {

        public static final String CLICK_USER_PROFILE = "Clicks on profile";
        public static final String LOGOUT = "logout";
        public static final String MENU_ITEM_CLICKED = "menu_item_clicked";
        public static final String APP_LUNCHED = "App launched";
        public static final String CLICKED_FIND_JOBS = "Clicked on Find Jobs";
        public static final String SUBMIT_LOCATION = "Submits Location";
        public static final String CHANGE_LOCATION_ON_SEARCH = "Change location on search";
        public static final String CONFIRMS_DETECTED_LOCATION = "Confirms detected location";
        public static final String CHANGE_CATEGORY_ON_SEARCH = "change category on search";
        public static final String JOB_VIEWED = "Job Details viewed";
        public static final String PROFILE_UPDATE_SUCCESS = "Updates profile - success";
        public static final String PROFILE_UPDATE_FAILED = "Updates profile - failure";
        public static final String CLICKED_ON_APPLY = "Clicked on apply";
        public static final String LANDS_ON_SIGNUP = "lands on sign-up screen";
        public static final String COMPLETED_SIGN_UP = "completed sign-up";
        public static final String LANDS_ON_VERIFY_NUMBER = "lands on verify number screen";
        public static final String CLICKED_SIGN_IN = "clicks on sign-in";

        /**
         * Pushed by completedSignin; the value is shorter than the constant name, so the event
         * shows up as sign-in.
         */
        public static final String COMPLETED_SIGN_IN_APP_FLOW = "sign-in";
        public static final String SIGN_UP_SUCCESS = "sing-up Success";
        public static final String SUBMIT_MANUAL_OTP_VERIFY = "Submits verification code manually";
        public static final String SUBMIT_AUTO_OTP_READ = "Verification code automatically read";
        public static final String RESEND_OTP = "Clicks on re-send verification code";
        public static final String CHANGE_NUMBER = "Clicks on change number";
        public static final String SUBMIT_NEW_NUMBER = "submits new number";
        public static final String ENTERED_GENDER = "Entered Gender";
        public static final String ENTERED_EDUCATION = "Entered Education";
        public static final String UPLOAD_QUESTION_PHOTO = "Uploads photo";
        public static final String ANSWER_QUESTION = "Answers a question";
        public static final String SUBMIT_JOB_APPLICATION = "Submits application";
        public static final String CLICK_FOR_CALL = "Clicks on call";
        public static final String SHARE_A_JOB = "Clicks on share";
        public static final String SELECTED_CATEGORY = "Selected Category";
        public static final String CLICKED_SEARCH_BUTTON = "Clicks on search button";
        public static final String CLICKED_A_JOB_FROM_MY_JOB = "Clicked a job from jobs";
        public static final String CLICKED_A_JOB_FROM_MY_INTERVIEW = "Clicked on a job from interviews";
        public static final String CLICKED_A_JOB_FROM_HOME = "Clicked on a job from home";
        public static final String CLICKED_SEARCH_NOW = "Clicked Search Now";
        public static final String VIRTUAL_NUMBER_EMPTY = "Virtual number empty";

    }

    /**
     * Keys of the property map sent with each event, plus some entries that are values rather than
     * keys: the three APPLICATION_ states after APPLICATION_STATE and the three SCREEN_ strings
     * after SCREEN.
     */
    public class Params {

        public static final String CATEGORY_ID = "category_id";
        /**
         * USER_ID and PROFILE_ID are filled in by addMetaDataEvent from stored preferences, and no
         * tracking method passes them as pairs.
         */
        public static final String USER_ID = "user_id";
        public static final String PROFILE_ID = "profile_id";
        public static final String JOB_POST_ID = "job_post_id";
        public static final String APPLICATION_STATUS = "application_status";
        /**
         * Unlike the snake_case keys around it, this key has a space and capitals;
         * clickedApplication and clickedJobFromHome send their last argument under it.
         */
        public static final String APPLICATION_STATE = "Application State";
        public static final String APPLICATION_ACTIVE = "Active";
        public static final String APPLICATION_EXPIRED = "Expired";
        public static final String APPLICATION_UPCOMING_INTERVIEW = "Upcoming";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String PLAN_ID = "plan_id";
        /**
         * Used by profileUpdateFailure, so the failure text appears under the key message.
         */
        public static final String ERROR_MESSAGE = "message";
        public static final String QUESTION_ID = "question_id";
        public static final String EMPLOYER_ID = "employer_id";
        public static final String MENU_ITEM = "menu_item";
        /**
         * clickedSearchButton picks one of the three values below from an index and sends it under
         * this key.
         */
        public static final String SCREEN = "Screen";
        public static final String SCREEN_HOME = "Home";
        public static final String SCREEN_JOBS = "My Jobs";
        /**
         * This value is singular, so it does not match Menu.MY_INTERVIEWS, although SCREEN_HOME
         * and SCREEN_JOBS equal Menu.HOME and Menu.MY_JOBS.
         */
        public static final String SCREEN_INTERVIEWS = "My Interview";
        public static final String LOCATION = "Location";
        public static final String GENDER = "Gender";
        public static final String EDUCATION = "Education";
    }


    /**
     * Display-style labels for navigation entries; some share text with Params values, for example
     * Menu.LOCATION and Params.LOCATION are both Location.
     */
    public class Menu {

        public static final String HOME = "Home";
        public static final String INBOX = "Inbox";
        public static final String MY_JOBS = "My Jobs";
        public static final String MY_INTERVIEWS = "My Interviews";
        public static final String MY_OFFERS = "My Offers";
        public static final String SEARCH_JOB = "Search Job";
        public static final String HELP = "Help";
        public static final String SETTINGS = "Settings";
        public static final String LOCATION = "Location";
        public static final String SHARE = "Share";

    }

}
