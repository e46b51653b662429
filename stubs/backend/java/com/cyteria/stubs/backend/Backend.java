/*
 * Stand-in for the app's backend, for tests and local runs. The real backend cannot be had; this
 * small working replacement serves the app's calls over HTTP/1.1 on loopback, written from the
 * app's callers (Retrofit services, models, interactors). It runs on
 * OkHttp's MockWebServer, with its own Dispatcher doing the routing and the work, because the
 * photo upload answers with a custom reason phrase ("HTTP/1.1 200 <pictureId>").
 *
 * State lives in memory (Store), seeded from stubs/backend/seed.json: accounts, tokens, the SMS
 * outbox standing for the SMS gateway, OTPs, categories and attributes, profiles, pictures, job
 * posts, job applications and interviews. It serves authentication, categories and attributes, the
 * job seeker profile, the photo upload, push registration, job search and matching, job post
 * details, applying and answering the job's questions, application status changes, call-connect
 * numbers and interviews (see routes()). The employer's part, which the app never plays, is two
 * Java calls: scheduleInterview and sendOffer.
 */
package com.cyteria.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Backend {

    static final String SEED_FILE = "stubs/backend/seed.json";
    /** Search radius in km around lat/lng when the query has no bounding box and no radius. */
    static final double DEFAULT_RADIUS_KM = 25;
    static final int INTERVIEW_PAGE_SIZE = 20;
    /** The one int status code the app sends (Constants.JobApplicationStatus.INTERVIEW_CONFIRMED). */
    static final int INTERVIEW_CONFIRMED = 18;
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private volatile Store store;
    private final List<Route> routes = new ArrayList<>();

    private Backend(Store store) {
        this.store = store;
        routes();
    }

    // ---- public API ----

    /** Loads the seed and serves on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) {
        try {
            Backend backend = new Backend(new Store(new File(SEED_FILE)));
            SERVER_LOG.setLevel(Level.WARNING);
            backend.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return backend.handle(request);
                }
            });
            backend.server.start(InetAddress.getByName("127.0.0.1"), port);
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** The newest message of the SMS outbox for that number (an OTP, or a temporary password), or null. */
    public String lastOtp(String mobile) {
        synchronized (store) {
            return store.lastSms(mobile);
        }
    }

    /** Publishes an app update; clients older than versionCode get it from A10. */
    public void setAppVersion(int versionCode, String versionName, int notificationId, String message) {
        ObjectNode update = Store.JSON.createObjectNode();
        update.put("appVersion", versionName);
        update.put("appVersionCode", versionCode);
        update.put("notificationId", notificationId);
        update.put("message", message);
        update.put("appPackage", "com.cyteria.app");
        synchronized (store) {
            store.appUpdate = update;
        }
    }

    /** Goes back to the seeded state, dropping all that was done since: a test's fresh start. */
    public void reset() {
        try {
            store = new Store(new File(SEED_FILE));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The push registration id the user last subscribed with, or null. */
    public String pushRegistration(int userId) {
        synchronized (store) {
            return store.pushRegistrations.get(userId);
        }
    }

    /**
     * Employer's part: schedules the application's interview at an ISO-8601 UTC time (e.g.
     * "2030-01-15T05:30:00.000Z"), or moves it there; the interview is Scheduled and the
     * application InterviewScheduled, with its modified time bumped.
     */
    public void scheduleInterview(String jobApplicationId, String isoUtcDateTime) {
        synchronized (store) {
            store.scheduleInterview(knownApplication(jobApplicationId), Instant.parse(isoUtcDateTime));
        }
    }

    /** Employer's part: the application becomes OfferSent, with its modified time bumped. */
    public void sendOffer(String jobApplicationId) {
        synchronized (store) {
            store.setStatus(knownApplication(jobApplicationId), "OfferSent");
        }
    }

    private ObjectNode knownApplication(String jobApplicationId) {
        ObjectNode application = store.application(jobApplicationId);
        if (application == null) {
            throw new IllegalArgumentException("No job application " + jobApplicationId);
        }
        return application;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Serves alone on the port in args[0] (default 8080) until killed. */
    public static void main(String[] args) throws InterruptedException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        SERVER_LOG.setLevel(Level.INFO);
        System.out.println("Backend stand-in serving at " + backend.baseUrl());
        System.out.println("Accounts (login name / password / role):");
        synchronized (backend.store) {
            backend.store.printSms = true;
            for (Store.Account a : backend.store.accounts) {
                System.out.println("  " + a.contactValue(Store.MOBILE) + " or " + a.contactValue(Store.EMAIL)
                        + " / " + a.password + " / " + a.role + " (userID " + a.userId()
                        + (a.jobSeeker != null ? ", jobSeekerId " + a.jobSeekerId() : "") + ")");
            }
        }
        System.out.println("OTPs and temporary passwords go to the SMS outbox, printed here as \"SMS to ...\".");
        System.out.println("Employer's part, Java calls on Backend (no HTTP): scheduleInterview(jobApplicationId, "
                + "\"2030-01-15T05:30:00.000Z\") and sendOffer(jobApplicationId); seeded applications: "
                + seededApplications(backend.store) + ".");
        Thread.currentThread().join();
    }

    private static String seededApplications(Store store) {
        List<String> list = new ArrayList<>();
        synchronized (store) {
            for (ObjectNode a : store.applications) {
                list.add(a.path("jobApplicationId").asText() + " " + a.path("status").asText()
                        + " (job seeker " + a.path("jobSeekerId").asText() + ")");
            }
        }
        return String.join(", ", list);
    }

    // ---- routing ----

    private interface Handler {
        MockResponse handle(Request r) throws Failure;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean needsKey;
        final Handler handler;

        Route(String method, String path, boolean needsKey, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.needsKey = needsKey;
            this.handler = handler;
        }
    }

    /** An error answer: its reason phrase is what the app shows (response.message()). */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** Paths are matched without the leading "/" and with a trailing "/" kept ("v2/jobseekers/"). */
    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void routes() {
        // Authentication
        route("POST", "v2/authentication/token/anonymous", this::anonymousToken);
        route("POST", "v2/authentication/login", this::login);
        route("POST", "v2/authentication/logout", this::logout);
        route("POST", "v2/authentication/password/change", this::changePassword);
        route("POST", "v2/authentication/password/forget", this::forgotPassword);
        route("POST", "v2/authentication/otp/verify", this::verifyOtp);
        route("POST", "v2/authentication/otp/send", this::sendOtp);
        route("GET", "appVersion", this::appVersion);
        // Categories and attributes: before any v2/jobseekers/{id} pattern.
        route("GET", "v2/jobseekers/categories", this::categories);
        route("GET", "v2/jobseekers/categories/1000/attributes", this::basicAttributes);
        route("GET", "v2/jobseekers/categories/([^/]+)/questions", this::categoryQuestions);
        // Users and push registration
        route("POST", "v2/jobseekers/", this::createJobSeeker);
        route("GET", "v2/jobseekers", this::getJobSeeker);
        route("POST", "v2/jobseekers/([^/]+)", this::updateJobSeeker);
        route("POST", "api/jobseeker/([^/]+)/profilepic", this::uploadProfilePic);
        route("POST", "api/subscribe", this::subscribe);
        // Job posts
        route("GET", "v1/search/jobposts", this::searchJobPosts);
        route("GET", "v2/jobPosts/([^/]+)", this::jobPostDetails);
        route("GET", "v2/match/jobseeker/([^/]+)/jobposts", this::matchingJobPosts);
        // Job applications; withdrawing posts the withdraw action URL, a status-change path.
        route("GET", "v2/jobseekers/([^/]+)/applications", this::applications);
        route("POST", "v2/jobseekers/([^/]+)/applications", this::apply);
        route("POST", "v2/jobseekers/([^/]+)/applications/([^/]+)", this::answerQuestions);
        route("POST", "v2/jobApplications/([^/]+)/status/([^/]+)", this::changeStatus);
        route("POST", "v1/VirtualNumberAssociations/?", this::virtualNumber);
        // Interviews
        route("GET", "v2/jobseekers/([^/]+)/interviews", this::interviews);
        route("GET", "v2/jobApplications/([^/]+)/interviews", this::applicationInterviews);
        // Glide loads images without the app's headers.
        routes.add(new Route("GET", "services/getimage\\.aspx", false, this::image));
    }

    private MockResponse handle(RecordedRequest raw) {
        HttpUrl url = raw.getRequestUrl();
        String path = url == null ? "" : String.join("/", url.pathSegments());
        synchronized (store) {
            try {
                for (Route route : routes) {
                    Matcher m = route.path.matcher(path);
                    if (route.method.equals(raw.getMethod()) && m.matches()) {
                        Request r = new Request(raw, url, m);
                        if (route.needsKey && r.header("Consumer-Key") == null) {
                            throw new Failure(401, "Consumer-Key header is required");
                        }
                        return route.handler.handle(r);
                    }
                }
                throw new Failure(404, "No such endpoint: " + raw.getMethod() + " /" + path);
            } catch (Failure f) {
                return error(f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return error(500, "Internal error in the backend stand-in: " + e);
            }
        }
    }

    /** One request, with the path's groups and helpers for headers, query and JSON body. */
    private static final class Request {
        final RecordedRequest raw;
        final HttpUrl url;
        final Matcher path;

        Request(RecordedRequest raw, HttpUrl url, Matcher path) {
            this.raw = raw;
            this.url = url;
            this.path = path;
        }

        String header(String name) {
            String v = raw.getHeader(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String query(String name) {
            String v = url.queryParameter(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        byte[] bytes() {
            return raw.getBody().clone().readByteArray();
        }

        /** The body as JSON; an empty body is a MissingNode. */
        JsonNode json() throws Failure {
            byte[] b = bytes();
            if (b.length == 0) {
                return MissingNode.getInstance();
            }
            try {
                return Store.JSON.readTree(b);
            } catch (IOException e) {
                throw new Failure(400, "Malformed JSON body");
            }
        }

        /** A whole-number query parameter, or fallback when absent. */
        int integer(String name, int fallback) throws Failure {
            String v = query(name);
            try {
                return v == null ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Failure(400, name + " must be a whole number");
            }
        }

        /** A decimal query parameter, or null when absent. */
        Double decimal(String name) throws Failure {
            String v = query(name);
            try {
                return v == null ? null : Double.valueOf(v);
            } catch (NumberFormatException e) {
                throw new Failure(400, name + " must be a number");
            }
        }

        /** The token in Authorization, with or without "Bearer ". */
        String token() {
            String v = header("Authorization");
            if (v != null && v.regionMatches(true, 0, "Bearer ", 0, 7)) {
                v = v.substring(7).trim();
            }
            return v == null || v.isEmpty() ? null : v;
        }
    }

    // ---- answers ----

    private static MockResponse ok() {
        return new MockResponse().setResponseCode(200);
    }

    private static MockResponse ok(JsonNode body) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static MockResponse error(int code, String reason) {
        String phrase = reason.replaceAll("[\\r\\n]+", " ");
        ObjectNode body = Store.JSON.createObjectNode().put("code", code).put("message", phrase);
        return new MockResponse().setStatus("HTTP/1.1 " + code + " " + phrase)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static MockResponse withTokens(MockResponse response, Store.Session s) {
        response.setHeader("Access-Token", s.accessToken);
        if (s.refreshToken != null) {
            response.setHeader("Refresh-Token", s.refreshToken);
        }
        return response;
    }

    // ---- who is calling ----

    private Store.Session session(Request r) throws Failure {
        String token = r.token();
        if (token == null) {
            throw new Failure(401, "Authorization header is required");
        }
        Store.Session s = store.sessionByAccessToken(token);
        if (s == null) {
            throw new Failure(401, "Unknown access token");
        }
        return s;
    }

    /** The logged-in account behind the access token (anonymous tokens are refused). */
    private Store.Account account(Request r) throws Failure {
        Store.Session s = session(r);
        Store.Account a = store.account(s.userId);
        if (a == null) {
            throw new Failure(401, "Log in first: this is an anonymous token");
        }
        return a;
    }

    private Store.Account jobSeeker(Request r) throws Failure {
        Store.Account a = account(r);
        if (a.jobSeeker == null) {
            throw new Failure(403, "Not a job seeker account");
        }
        return a;
    }

    /** The caller, who must be the job seeker of that id. */
    private Store.Account ownJobSeeker(Request r, String jobSeekerId) throws Failure {
        Store.Account a = jobSeeker(r);
        if (!jobSeekerId.equals(a.jobSeekerId())) {
            if (store.accountByJobSeekerId(jobSeekerId) == null) {
                throw new Failure(404, "No job seeker " + jobSeekerId);
            }
            throw new Failure(403, "Not your data: job seeker " + jobSeekerId);
        }
        return a;
    }

    /** The caller's own job application of that id. */
    private ObjectNode ownApplication(Store.Account a, String jobApplicationId) throws Failure {
        ObjectNode application = store.application(jobApplicationId);
        if (application == null) {
            throw new Failure(404, "No job application " + jobApplicationId);
        }
        if (!application.path("jobSeekerId").asText().equals(a.jobSeekerId())) {
            throw new Failure(403, "Not your job application " + jobApplicationId);
        }
        return application;
    }

    /** The first non-empty text field whose name is one of names, ignoring case. */
    private static String field(JsonNode body, String... names) {
        for (String name : names) {
            for (Iterator<Map.Entry<String, JsonNode>> it = body.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                if (e.getKey().equalsIgnoreCase(name) && e.getValue().isValueNode()
                        && !e.getValue().isNull() && !e.getValue().asText().trim().isEmpty()) {
                    return e.getValue().asText().trim();
                }
            }
        }
        return null;
    }

    // ---- authentication ----

    /** A token for a device nobody has logged in on yet. */
    private MockResponse anonymousToken(Request r) {
        return withTokens(ok(), store.newSession(null));
    }

    /** Login by user id, mobile or email and password. */
    private MockResponse login(Request r) throws Failure {
        JsonNode body = r.json();
        String name = field(body, "userName", "userId", "mobile", "email");
        String password = field(body, "password");
        if (name == null || password == null) {
            throw new Failure(400, "userName and password are required");
        }
        Store.Account a = store.accountByLoginName(name);
        if (a == null || !a.password.equals(password)) {
            throw new Failure(401, "User ID/Password Combination is wrong");
        }
        ObjectNode out = Store.JSON.createObjectNode();
        out.put("role", a.role);
        out.put("userID", String.valueOf(a.userId()));
        if (a.jobSeeker != null) {
            out.put("profileID", a.jobSeekerId());
        }
        return withTokens(ok(out), store.newSession(a.userId()));
    }

    /** Ends the token it was called with. */
    private MockResponse logout(Request r) throws Failure {
        store.endSession(session(r));
        return ok();
    }

    /** Changes the caller's password when the current one is given right. */
    private MockResponse changePassword(Request r) throws Failure {
        Store.Account a = account(r);
        JsonNode body = r.json();
        String oldPassword = field(body, "oldPassword", "currentPassword");
        String newPassword = field(body, "newPassword");
        if (oldPassword == null || !oldPassword.equals(a.password)) {
            throw new Failure(401, "Current password is wrong");
        }
        if (newPassword == null) {
            throw new Failure(400, "newPassword is required");
        }
        a.password = newPassword;
        return ok();
    }

    /** Sets a temporary password and texts it to the account's mobile. */
    private MockResponse forgotPassword(Request r) throws Failure {
        String name = field(r.json(), "userName", "userId", "mobile", "email");
        if (name == null) {
            throw new Failure(400, "userName is required");
        }
        Store.Account a = store.accountByMobile(name);
        if (a == null) {
            a = store.accountByEmail(name);
        }
        if (a == null) {
            throw new Failure(404, "No account with that mobile number or email");
        }
        String mobile = a.contactValue(Store.MOBILE);
        if (mobile == null) {
            throw new Failure(409, "The account has no mobile number to send a password to");
        }
        a.password = store.temporaryPassword();
        store.sms(mobile, a.password);
        return ok();
    }

    /** The contact an OTP request is about: only MobileNumber (the default) is served. */
    private static void requireMobileType(JsonNode body) throws Failure {
        String type = field(body, "contactInformationType");
        if (type != null && !type.equalsIgnoreCase("MobileNumber")) {
            throw new Failure(400, "Only contactInformationType MobileNumber is supported");
        }
    }

    /** A fresh 4-digit OTP to the account's mobile, through the SMS outbox. */
    private MockResponse sendOtp(Request r) throws Failure {
        Store.Account a = account(r);
        requireMobileType(r.json());
        String mobile = a.contactValue(Store.MOBILE);
        if (mobile == null) {
            throw new Failure(400, "The account has no mobile number");
        }
        store.sendOtp(a, mobile);
        return ok();
    }

    /** The right OTP verifies the account's mobile. */
    private MockResponse verifyOtp(Request r) throws Failure {
        Store.Account a = account(r);
        JsonNode body = r.json();
        requireMobileType(body);
        if (!store.checkOtp(a, field(body, "otp"))) {
            throw new Failure(400, "Invalid OTP");
        }
        a.contact(Store.MOBILE).put("isVerified", true);
        return ok();
    }

    /** The published update for clients older than it, else "no update". */
    private MockResponse appVersion(Request r) throws Failure {
        int version;
        try {
            version = Integer.parseInt(r.query("version"));
        } catch (NumberFormatException | NullPointerException e) {
            throw new Failure(400, "version must be the app's versionCode");
        }
        ObjectNode update = store.appUpdate;
        if (update != null && version < update.get("appVersionCode").asInt()) {
            return ok(update);
        }
        return ok(Store.JSON.createObjectNode().put("appVersionCode", 0).put("notificationId", 0));
    }

    // ---- categories and attributes ----

    /** The job categories. */
    private MockResponse categories(Request r) {
        ObjectNode out = Store.JSON.createObjectNode();
        out.set("categories", store.categories);
        return ok(out);
    }

    /** The basic attributes (pseudo-category 1000). */
    private MockResponse basicAttributes(Request r) {
        ObjectNode out = Store.JSON.createObjectNode();
        out.set("attributes", store.basicAttributes);
        return ok(out);
    }

    /** A category's questions; a known category without questions has none. */
    private MockResponse categoryQuestions(Request r) throws Failure {
        String id = r.path.group(1);
        boolean known = false;
        for (JsonNode c : store.categories) {
            known |= c.path("id").asText().equals(id);
        }
        if (!known) {
            throw new Failure(404, "Unknown category " + id);
        }
        ObjectNode out = Store.JSON.createObjectNode();
        JsonNode questions = store.categoryQuestions.get(id);
        out.set("questions", questions != null ? questions : Store.JSON.createArrayNode());
        return ok(out);
    }

    // ---- users ----

    /** Sign up a job seeker; answers with its tokens and its full JobSeeker. */
    private MockResponse createJobSeeker(Request r) throws Failure {
        JsonNode body = r.json();
        JsonNode user = body.path("user");
        String password = field(user, "password");
        String mobile = Store.contactIn(user, Store.MOBILE);
        String email = Store.contactIn(user, Store.EMAIL);
        if (password == null || mobile == null) {
            throw new Failure(400, "A mobile number and a password are required");
        }
        if (store.accountByMobile(mobile) != null || (email != null && store.accountByEmail(email) != null)) {
            throw new Failure(403, "User already exists");
        }
        ObjectNode js = Store.JSON.createObjectNode();
        js.put("jobSeekerId", store.nextJobSeekerId());
        ObjectNode u = js.putObject("user");
        u.put("userID", store.nextUserId());
        u.putObject("name").put("firstName", "").put("lastName", "");
        ArrayNode contacts = u.putArray("contactDetails");
        contacts.addObject().put("contactType", Store.MOBILE).put("value", mobile)
                .put("isVerified", verifiedIn(user, Store.MOBILE));
        if (email != null) {
            contacts.addObject().put("contactType", Store.EMAIL).put("value", email)
                    .put("isVerified", verifiedIn(user, Store.EMAIL));
        }
        ObjectNode rest = ((ObjectNode) user).deepCopy();
        rest.remove("contactDetails");
        store.mergeUser(u, rest);
        for (String group : Store.GROUPS) {
            js.putArray(group);
        }
        store.mergeAnswers(js, body);
        Store.Account a = new Store.Account("JOBSEEKER", password, Store.JSON.createObjectNode(), js);
        store.accounts.add(a);
        return withTokens(ok(js), store.newSession(a.userId()));
    }

    /** Signup keeps the app's verified flag (set only after a Truecaller confirmation). */
    private static boolean verifiedIn(JsonNode user, int type) {
        for (JsonNode c : user.path("contactDetails")) {
            if (c.path("contactType").asInt() == type) {
                return c.path("isVerified").asBoolean(false);
            }
        }
        return false;
    }

    /** GET v2/jobseekers?userId= (the caller's own profile; no userId = the token's user). */
    private MockResponse getJobSeeker(Request r) throws Failure {
        Store.Account a = account(r);
        String userId = r.query("userId");
        if (userId != null && userId.matches("\\d{1,9}") && Integer.parseInt(userId) != a.userId()) {
            if (store.account(Integer.parseInt(userId)) == null) {
                throw new Failure(404, "No user " + userId);
            }
            throw new Failure(403, "Not your profile: user " + userId);
        }
        if (a.jobSeeker == null) {
            throw new Failure(404, "No job seeker profile for user " + a.userId());
        }
        return ok(a.jobSeeker);
    }

    /** Merge a partial UserDetails into the caller's profile; answers the whole profile. */
    private MockResponse updateJobSeeker(Request r) throws Failure {
        Store.Account a = jobSeeker(r);
        String id = r.path.group(1);
        if (!id.equals(a.jobSeekerId())) {
            if (store.accountByJobSeekerId(id) == null) {
                throw new Failure(404, "No job seeker " + id);
            }
            throw new Failure(403, "Not your profile: job seeker " + id);
        }
        JsonNode body = r.json();
        if (!body.isObject()) {
            throw new Failure(400, "A UserDetails JSON object is required");
        }
        JsonNode user = body.path("user");
        if (user.isObject()) {
            String mobile = Store.contactIn(user, Store.MOBILE);
            String email = Store.contactIn(user, Store.EMAIL);
            Store.Account mobileOwner = mobile == null ? null : store.accountByMobile(mobile);
            Store.Account emailOwner = email == null ? null : store.accountByEmail(email);
            if ((mobileOwner != null && mobileOwner != a) || (emailOwner != null && emailOwner != a)) {
                throw new Failure(403, "That mobile number or email belongs to another account");
            }
            store.mergeUser(a.user(), user);
        }
        store.mergeAnswers(a.jobSeeker, body);
        return ok(a.jobSeeker);
    }

    /** Multipart photo; the picture id travels in the reason phrase. */
    private MockResponse uploadProfilePic(Request r) throws Failure {
        Store.Account a = jobSeeker(r);
        if (!r.path.group(1).equals(String.valueOf(a.userId()))) {
            throw new Failure(403, "Not your account: user " + r.path.group(1));
        }
        String profileId = r.header("ProfileId");
        if (profileId == null) {
            throw new Failure(400, "ProfileId header is required");
        }
        if (!profileId.equals(a.jobSeekerId())) {
            throw new Failure(403, "ProfileId is not your job seeker id");
        }
        Store.Picture file = filePart(r);
        int pictureId = store.addPicture(file.bytes, file.contentType);
        ObjectNode answer = Store.JSON.createObjectNode();
        answer.put("attributeId", Store.PROFILE_PIC);
        answer.put("attributeName", "ProfilePic");
        answer.put("attributeType", "SingleValue");
        answer.put("dataType", "Document");
        answer.put("classification", "Profile");
        answer.putObject("value").put("has", true).put("name", "ProfilePic").put("confidence", 0)
                .put("isVerified", false).put("uploaded", "services/getimage.aspx?id=" + pictureId);
        store.putAnswer(a.jobSeeker, "profile", answer);
        return new MockResponse().setStatus("HTTP/1.1 200 " + pictureId);
    }

    /** The part named "file" of a multipart/form-data body. */
    private static Store.Picture filePart(Request r) throws Failure {
        String contentType = r.header("Content-Type");
        Matcher m = contentType == null ? null
                : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (m == null || !contentType.toLowerCase().startsWith("multipart/") || !m.find()) {
            throw new Failure(400, "A multipart/form-data body is required");
        }
        byte[] body = r.bytes();
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            if (headersStart > body.length || body[at + delimiter.length] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (Pattern.compile("(?i)content-disposition:[^\\r\\n]*\\bname=\"?file\"?[;\\s\\r\\n]").matcher(headers + "\r\n").find()) {
                int end = next - 2;
                byte[] content = new byte[Math.max(0, end - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                if (content.length == 0) {
                    throw new Failure(400, "The file part is empty");
                }
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                return new Store.Picture(content, type.find() ? type.group(1).trim() : "application/octet-stream");
            }
            at = next;
        }
        throw new Failure(400, "The multipart body has no part named file");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** GET services/getimage.aspx?id=N: a stored picture's bytes. */
    private MockResponse image(Request r) throws Failure {
        String id = r.query("id");
        Store.Picture p = id != null && id.matches("\\d{1,9}") ? store.picture(Integer.parseInt(id)) : null;
        if (p == null) {
            throw new Failure(404, "No image with id " + id);
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", p.contentType)
                .setBody(new Buffer().write(p.bytes));
    }

    // ---- common ----

    /** Remembers the push registration id of the logged-in user. */
    private MockResponse subscribe(Request r) throws Failure {
        Store.Account a = account(r);
        String registrationId = field(r.json(), "registrationId");
        if (registrationId == null) {
            throw new Failure(400, "registrationId is required");
        }
        store.pushRegistrations.put(a.userId(), registrationId);
        return ok();
    }

    // ---- job posts ----

    /**
     * Open posts (Active, not expired) filtered by categories (comma list), gender (absent or -1
     * = any; a post with a Gender requirement matches only that gender) and place: the bounding box
     * when all four corners come, else radius km (default 25) around lat/lng, else anywhere.
     * Nearest first when lat/lng come, else newest first; a page of size from offset from.
     */
    private MockResponse searchJobPosts(Request r) throws Failure {
        session(r);
        List<Integer> categories = null;
        if (r.query("categories") != null) {
            categories = new ArrayList<>();
            for (String c : r.query("categories").split(",")) {
                if (!c.trim().isEmpty()) {
                    try {
                        categories.add(Integer.parseInt(c.trim()));
                    } catch (NumberFormatException e) {
                        throw new Failure(400, "categories must be a comma list of category ids");
                    }
                }
            }
        }
        int gender = r.integer("gender", -1);
        Double lat = r.decimal("lat");
        Double lng = r.decimal("lng");
        Double[] box = {r.decimal("topRightLat"), r.decimal("topRightLng"), r.decimal("bottomLeftLat"), r.decimal("bottomLeftLng")};
        boolean inBox = box[0] != null && box[1] != null && box[2] != null && box[3] != null;
        Double radius = r.decimal("radius");
        double km = radius != null ? radius : DEFAULT_RADIUS_KM;
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode post : store.jobPosts) {
            JsonNode at = post.path("address").path("location");
            double pLat = at.path("latitude").asDouble();
            double pLng = at.path("longitude").asDouble();
            int wanted = Store.genderRequired(post);
            if (!Store.isOpen(post)
                    || (categories != null && !categories.contains(Store.categoryOf(post)))
                    || (gender > 0 && wanted > 0 && wanted != gender)
                    || (inBox && !(between(pLat, box[0], box[2]) && between(pLng, box[1], box[3])))
                    || (!inBox && lat != null && lng != null && Store.km(lat, lng, pLat, pLng) > km)) {
                continue;
            }
            hits.add(post);
        }
        if (lat != null && lng != null) {
            hits.sort(Comparator.comparingDouble(p -> Store.km(p, lat, lng)));
        } else {
            hits.sort(Comparator.comparing((ObjectNode p) -> p.path("createdOn").asText()).reversed());
        }
        return ok(jobPostPage(hits, r));
    }

    /** Inside [a, b] or [b, a]: the app's corner names are swapped, so either order is taken. */
    private static boolean between(double v, double a, double b) {
        return v >= Math.min(a, b) && v <= Math.max(a, b);
    }

    /** MatchingJobPost: totalCount = all hits, items = size hits (default 10) from offset from. */
    private ObjectNode jobPostPage(List<ObjectNode> hits, Request r) throws Failure {
        int from = Math.max(0, r.integer("from", 0));
        int size = Math.max(1, Math.min(100, r.integer("size", 10)));
        ObjectNode out = Store.JSON.createObjectNode();
        out.put("totalCount", hits.size());
        ArrayNode items = out.putArray("items");
        for (ObjectNode post : hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))) {
            items.addObject().set("source", store.source(post));
        }
        return out;
    }

    /** Any known post, open or not (an applied job stays readable after it closes). */
    private MockResponse jobPostDetails(Request r) throws Failure {
        session(r);
        ObjectNode post = store.jobPost(r.path.group(1));
        if (post == null) {
            throw new Failure(404, "No job post " + r.path.group(1));
        }
        return ok(store.jobPostDetails(post));
    }

    /**
     * Open posts in the job seeker's JobCategory answers (has:true), applied ones included,
     * nearest first to the seeker's Location answer (newest first without one).
     */
    private MockResponse matchingJobPosts(Request r) throws Failure {
        Store.Account a = ownJobSeeker(r, r.path.group(1));
        List<Integer> categories = Store.preferredCategories(a.jobSeeker);
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode post : store.jobPosts) {
            if (Store.isOpen(post) && categories.contains(Store.categoryOf(post))) {
                hits.add(post);
            }
        }
        JsonNode home = Store.home(a.jobSeeker);
        if (home != null) {
            double lat = home.path("lat").asDouble();
            double lng = home.path("lon").asDouble();
            hits.sort(Comparator.comparingDouble(p -> Store.km(p, lat, lng)));
        } else {
            hits.sort(Comparator.comparing((ObjectNode p) -> p.path("createdOn").asText()).reversed());
        }
        return ok(jobPostPage(hits, r));
    }

    // ---- job applications ----

    /**
     * The job seeker's applications, newest change first, filtered by status (one name) and
     * modifiedAfter (device-local "yyyy-MM-dd HH:mm:ss.SSS"; ignored when it does not parse), in
     * pages of pageSize (default 10) numbered from 1.
     */
    private MockResponse applications(Request r) throws Failure {
        Store.Account a = ownJobSeeker(r, r.path.group(1));
        String status = r.query("status");
        Instant after = localTime(r.query("modifiedAfter"));
        int pageSize = Math.max(1, r.integer("pageSize", 10));
        int pageNumber = Math.max(1, r.integer("pageNumber", 1));
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode application : store.applications) {
            if (application.path("jobSeekerId").asText().equals(a.jobSeekerId())
                    && (status == null || application.path("status").asText().equals(status))
                    && (after == null || Instant.parse(application.path("modifiedOnDate").asText()).isAfter(after))) {
                hits.add(application);
            }
        }
        hits.sort(Comparator.comparing((ObjectNode x) -> x.path("modifiedOnDate").asText()).reversed());
        ObjectNode out = Store.JSON.createObjectNode();
        ArrayNode items = out.putArray("items");
        long from = (long) pageSize * (pageNumber - 1);
        for (int i = 0; i < hits.size(); i++) {
            if (i >= from && i < from + pageSize) {
                items.add(store.applicationItem(hits.get(i)));
            }
        }
        out.put("totalCount", hits.size());
        out.put("pageSize", pageSize);
        out.put("pageNumber", pageNumber);
        return ok(out);
    }

    /** A device-local time as the app writes it, or null when absent or unparseable. */
    private static Instant localTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))
                    .atZone(ZoneId.systemDefault()).toInstant();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Apply to a job post. Applying again answers the existing application. A new one needs
     * the seeker's mobile verified (else 403, which sends the app to its OTP step) and an open post.
     */
    private MockResponse apply(Request r) throws Failure {
        Store.Account a = ownJobSeeker(r, r.path.group(1));
        String jobPostId = field(r.json(), "jobPostId");
        if (jobPostId == null) {
            throw new Failure(400, "jobPostId is required");
        }
        ObjectNode post = store.jobPost(jobPostId);
        if (post == null) {
            throw new Failure(404, "No job post " + jobPostId);
        }
        ObjectNode application = store.application(a.jobSeekerId(), jobPostId);
        if (application == null) {
            ObjectNode mobile = a.contact(Store.MOBILE);
            if (mobile == null || !mobile.path("isVerified").asBoolean(false)) {
                throw new Failure(403, "Verify your mobile number to apply");
            }
            if (!Store.isOpen(post)) {
                throw new Failure(400, "This job post is closed");
            }
            application = store.apply(a.jobSeekerId(), post);
        }
        return ok(store.applicationItem(application));
    }

    /** V2/jobseekers/{jobSeekerId}/applications/{jobApplicationId}, body JobQuestions. */
    private MockResponse answerQuestions(Request r) throws Failure {
        Store.Account a = ownJobSeeker(r, r.path.group(1));
        ObjectNode application = ownApplication(a, r.path.group(2));
        JsonNode body = r.json();
        if (!body.isObject()) {
            throw new Failure(400, "A JobQuestions JSON object is required");
        }
        String jobPostId = field(body, "jobPostId");
        if (jobPostId != null && !jobPostId.equals(application.path("jobPostId").asText())) {
            throw new Failure(400, "jobPostId is not the job post of application " + r.path.group(2));
        }
        store.storeAnswers(application, body.path("answers"));
        application.put("modifiedOnDate", Store.now());
        return ok(store.applicationItem(application));
    }

    /**
     * A status name the app knows, or the int code 18 (interview confirmed), which
     * needs an application in InterviewScheduled and changes nothing.
     */
    private MockResponse changeStatus(Request r) throws Failure {
        ObjectNode application = ownApplication(jobSeeker(r), r.path.group(1));
        String status = r.path.group(2);
        if (status.matches("-?\\d{1,9}")) {
            if (Integer.parseInt(status) != INTERVIEW_CONFIRMED) {
                throw new Failure(400, "Unknown status code " + status);
            }
            if (!application.path("status").asText().equals("InterviewScheduled")) {
                throw new Failure(400, "No scheduled interview to confirm");
            }
            return ok();
        }
        if (!Store.STATUSES.contains(status)) {
            throw new Failure(400, "Unknown status " + status);
        }
        store.setStatus(application, status);
        return ok();
    }

    /**
     * A virtual number connecting the caller (the logged-in seeker, who applied to the job) with
     * the job's employer; only for posts with callConnectEnabled 1.
     */
    private MockResponse virtualNumber(Request r) throws Failure {
        Store.Account a = jobSeeker(r);
        JsonNode body = r.json();
        if (!body.isObject()) {
            throw new Failure(400, "A JobApplicationNumber JSON object is required");
        }
        if (body.path("caller").path("id").asInt(0) != a.userId()) {
            throw new Failure(403, "The caller must be the logged-in user");
        }
        int jobId = body.path("cyteriaJobId").asInt(0);
        ObjectNode post = store.jobPostByJobId(jobId);
        if (post == null) {
            throw new Failure(404, "No job " + jobId);
        }
        if (body.path("callee").path("id").asInt(0) != post.path("employerId").asInt()) {
            throw new Failure(400, "The callee must be the employer of job " + jobId);
        }
        if (post.path("callConnectEnabled").asInt(0) != 1) {
            throw new Failure(403, "Calling is not enabled for this job");
        }
        if (store.application(a.jobSeekerId(), post.path("jobPostId").asText()) == null) {
            throw new Failure(403, "Apply to this job before calling the employer");
        }
        ObjectNode number = ((ObjectNode) body).deepCopy();
        number.put("virtualNumber", store.virtualNumber(a.userId(), jobId));
        return ok(Store.JSON.createArrayNode().add(number));
    }

    // ---- interviews ----

    /** The job seeker's interviews, soonest first, filtered by status, 20 a page from pageNumber 1. */
    private MockResponse interviews(Request r) throws Failure {
        Store.Account a = ownJobSeeker(r, r.path.group(1));
        String status = r.query("status");
        int pageNumber = Math.max(1, r.integer("pageNumber", 1));
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode interview : store.interviews) {
            ObjectNode application = store.application(interview.path("jobApplicationId").asText());
            if (application != null && application.path("jobSeekerId").asText().equals(a.jobSeekerId())
                    && (status == null || interview.path("status").asText().equals(status))) {
                hits.add(interview);
            }
        }
        hits.sort(Comparator.comparing((ObjectNode i) -> i.path("interviewDateTime").asText()));
        ObjectNode out = Store.JSON.createObjectNode();
        ArrayNode items = out.putArray("items");
        long from = (long) INTERVIEW_PAGE_SIZE * (pageNumber - 1);
        for (int i = 0; i < hits.size(); i++) {
            if (i >= from && i < from + INTERVIEW_PAGE_SIZE) {
                items.add(store.interviewItem(hits.get(i)));
            }
        }
        return ok(out);
    }

    /** The interview of one of the caller's applications (none or one). */
    private MockResponse applicationInterviews(Request r) throws Failure {
        ObjectNode application = ownApplication(jobSeeker(r), r.path.group(1));
        ObjectNode out = Store.JSON.createObjectNode();
        ArrayNode items = out.putArray("items");
        ObjectNode interview = store.interviewOf(application.path("jobApplicationId").asText());
        if (interview != null) {
            items.add(store.interviewItem(interview));
        }
        return ok(out);
    }
}
