/*
 * Stand-in for the app's backend, for tests and local runs: the in-memory state behind Backend.
 * Written from the app's callers. It holds accounts, tokens, the SMS outbox,
 * pending OTPs, pictures, push registrations, job posts, job applications with their answers,
 * interviews and call-connect numbers, seeded from stubs/backend/seed.json, and does the profile
 * merge, the application score and the JSON the job and application endpoints answer with. Every
 * method runs under Backend's lock.
 */
package com.cyteria.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final ObjectMapper JSON = new ObjectMapper();

    /** The answer groups of a JobSeeker, in the order the app parses them. */
    static final List<String> GROUPS = Arrays.asList(
            "profile", "jobPreferences", "skills", "documents", "experience", "qualifications", "others");

    /** The dataType names the app's SingleValue can map; anything else fails its parser. */
    private static final List<String> DATA_TYPES = Arrays.asList("Default", "NumberRange", "Number",
            "Experience", "String", "DateRange", "Document", "Skill", "Language", "Asset", "Address",
            "Qualification", "FixedRange", "Date");

    static final int MOBILE = 2;
    static final int EMAIL = 4;
    static final int PROFILE_PIC = 5;
    static final int GENDER = 1;
    static final int LOCATION = 2;
    static final int JOB_CATEGORY = 7;

    /** The application statuses the app knows (Constants.JobApplicationStatus). */
    static final List<String> STATUSES = Arrays.asList("Applied", "AppliedAndShortlisted", "Shortlisted",
            "OnHold", "Contacted", "InterviewScheduled", "InterviewDeclined", "OfferSent", "OfferAccepted",
            "OfferDeclined", "Selected", "Hired", "Joined", "Rejected", "Withdrawn", "Quit", "Terminated",
            "Unlocked", "Expired", "Unknown");

    /** Server times: UTC with milliseconds, the form the app parses first. */
    private static final DateTimeFormatter UTC =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /**
     * One login: its seed entry (node, without the password) and, for a job seeker, its JobSeeker
     * JSON, whose "user" is the account's user part; other roles (the employer) keep it in
     * node.user beside their own fields (employerType, organisation).
     */
    static final class Account {
        final String role;
        String password;
        final ObjectNode node;
        final ObjectNode jobSeeker;

        Account(String role, String password, ObjectNode node, ObjectNode jobSeeker) {
            this.role = role;
            this.password = password;
            this.node = node;
            this.jobSeeker = jobSeeker;
        }

        ObjectNode user() {
            return (ObjectNode) (jobSeeker != null ? jobSeeker : node).get("user");
        }

        int userId() {
            return user().path("userID").asInt();
        }

        String jobSeekerId() {
            return jobSeeker == null ? null : jobSeeker.path("jobSeekerId").asText();
        }

        ObjectNode contact(int type) {
            for (JsonNode c : user().withArray("contactDetails")) {
                if (c.path("contactType").asInt() == type) {
                    return (ObjectNode) c;
                }
            }
            return null;
        }

        String contactValue(int type) {
            ObjectNode c = contact(type);
            return c == null ? null : c.path("value").asText(null);
        }
    }

    /** A token pair; userId is null for an anonymous device. */
    static final class Session {
        final Integer userId;
        final String accessToken;
        final String refreshToken;

        Session(Integer userId, String accessToken, String refreshToken) {
            this.userId = userId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }

    static final class Picture {
        final byte[] bytes;
        final String contentType;

        Picture(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    final ObjectNode seed;
    final ArrayNode categories;
    final ArrayNode basicAttributes;
    final ObjectNode categoryQuestions;
    final List<Account> accounts = new ArrayList<>();
    /** Seeded job posts: JobPostDetails JSON with employerId in place of the employer. */
    final List<ObjectNode> jobPosts = new ArrayList<>();
    /** jobApplicationId, jobSeekerId, jobPostId, dates, status, score and the stored answers. */
    final List<ObjectNode> applications = new ArrayList<>();
    /** interviewId, jobApplicationId, interviewDateTime (UTC), type, instructions, status. */
    final List<ObjectNode> interviews = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    /** attributeId -> definition (basic attributes first, then category questions). */
    private final Map<Integer, ObjectNode> definitions = new HashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Deque<String>> outbox = new HashMap<>();
    /** userId -> {mobile the OTP went to, OTP}. */
    private final Map<Integer, String[]> pendingOtps = new HashMap<>();
    private final Map<Integer, Picture> pictures = new HashMap<>();
    private int nextPictureId = 1001;
    /** "callerUserId/jobId" -> the virtual number handed out for that caller and job. */
    private final Map<String, String> virtualNumbers = new HashMap<>();
    final Map<Integer, String> pushRegistrations = new HashMap<>();
    /** The published app update, or null: see Backend.setAppVersion. */
    ObjectNode appUpdate;
    /** Set when running alone, so the SMS outbox is readable on stdout. */
    boolean printSms;

    Store(File seedFile) throws IOException {
        seed = (ObjectNode) JSON.readTree(seedFile);
        categories = seed.withArray("categories");
        basicAttributes = seed.withArray("basicAttributes");
        categoryQuestions = seed.with("categoryQuestions");
        for (JsonNode a : basicAttributes) {
            definitions.putIfAbsent(a.path("attributeId").asInt(), (ObjectNode) a);
        }
        for (JsonNode questions : categoryQuestions) {
            for (JsonNode q : questions) {
                definitions.putIfAbsent(q.path("attributeId").asInt(), (ObjectNode) q);
            }
        }
        for (JsonNode a : seed.withArray("accounts")) {
            ObjectNode node = ((ObjectNode) a).deepCopy();
            String password = node.path("password").asText();
            node.remove("password");
            accounts.add(new Account(node.path("role").asText(), password, node,
                    (ObjectNode) node.get("jobSeeker")));
        }
        for (JsonNode p : seed.withArray("jobPosts")) {
            Account employer = account(p.path("employerId").asInt());
            if (employer == null || employer.jobSeeker != null) {
                throw new IOException("Job post " + p.path("jobPostId").asText() + ": no employer account "
                        + p.path("employerId").asText());
            }
            jobPosts.add((ObjectNode) p);
        }
        for (JsonNode a : seed.withArray("applications")) {
            ObjectNode application = (ObjectNode) a;
            if (jobPost(application.path("jobPostId").asText()) == null) {
                throw new IOException("Application " + application.path("jobApplicationId").asText()
                        + ": no job post " + application.path("jobPostId").asText());
            }
            JsonNode answers = application.remove("answers");
            application.putArray("answers");
            storeAnswers(application, answers == null ? JSON.createArrayNode() : answers);
            applications.add(application);
        }
        for (JsonNode i : seed.withArray("interviews")) {
            interviews.add((ObjectNode) i);
        }
    }

    // ---- accounts and tokens ----

    Account account(Integer userId) {
        for (Account a : accounts) {
            if (userId != null && a.userId() == userId) {
                return a;
            }
        }
        return null;
    }

    Account accountByJobSeekerId(String jobSeekerId) {
        for (Account a : accounts) {
            if (a.jobSeeker != null && a.jobSeekerId().equals(jobSeekerId)) {
                return a;
            }
        }
        return null;
    }

    Account accountByMobile(String mobile) {
        String wanted = phone(mobile);
        for (Account a : accounts) {
            String own = a.contactValue(MOBILE);
            if (own != null && !wanted.isEmpty() && phone(own).equals(wanted)) {
                return a;
            }
        }
        return null;
    }

    Account accountByEmail(String email) {
        for (Account a : accounts) {
            String own = a.contactValue(EMAIL);
            if (own != null && own.trim().equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    /** A login name: the user id, the mobile number or the email address. */
    Account accountByLoginName(String name) {
        String n = name.trim();
        for (Account a : accounts) {
            if (n.equals(String.valueOf(a.userId()))) {
                return a;
            }
        }
        Account a = accountByMobile(n);
        return a != null ? a : accountByEmail(n);
    }

    /** Digits only, without the +91 country code, so "+91 98765 43210" matches "9876543210". */
    static String phone(String s) {
        String digits = s == null ? "" : s.replaceAll("[^0-9]", "");
        return digits.length() == 12 && digits.startsWith("91") ? digits.substring(2) : digits;
    }

    Session newSession(Integer userId) {
        Session s = new Session(userId, token(), userId == null ? null : token());
        byAccessToken.put(s.accessToken, s);
        return s;
    }

    Session sessionByAccessToken(String token) {
        return byAccessToken.get(token);
    }

    void endSession(Session s) {
        byAccessToken.remove(s.accessToken);
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    int nextUserId() {
        int max = 1000;
        for (Account a : accounts) {
            max = Math.max(max, a.userId());
        }
        return max + 1;
    }

    String nextJobSeekerId() {
        int max = 5000;
        for (Account a : accounts) {
            if (a.jobSeeker != null) {
                max = Math.max(max, Integer.parseInt(a.jobSeekerId()));
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- SMS outbox and OTPs ----

    void sms(String mobile, String text) {
        outbox.computeIfAbsent(phone(mobile), k -> new ArrayDeque<>()).addLast(text);
        if (printSms) {
            System.out.println("SMS to " + mobile + ": " + text);
        }
    }

    String lastSms(String mobile) {
        Deque<String> messages = outbox.get(phone(mobile));
        return messages == null ? null : messages.peekLast();
    }

    /** Sends a fresh 4-digit OTP to the account's mobile; the newest one is the one that counts. */
    void sendOtp(Account a, String mobile) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        pendingOtps.put(a.userId(), new String[]{phone(mobile), otp});
        sms(mobile, otp);
    }

    /** True when otp is the one last sent to the account's current mobile; it is then used up. */
    boolean checkOtp(Account a, String otp) {
        String[] pending = pendingOtps.get(a.userId());
        String mobile = a.contactValue(MOBILE);
        if (pending == null || mobile == null || !pending[0].equals(phone(mobile))
                || otp == null || !pending[1].equals(otp.trim())) {
            return false;
        }
        pendingOtps.remove(a.userId());
        return true;
    }

    String temporaryPassword() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    // ---- pictures ----

    int addPicture(byte[] bytes, String contentType) {
        int id = nextPictureId++;
        pictures.put(id, new Picture(bytes, contentType));
        return id;
    }

    Picture picture(int id) {
        return pictures.get(id);
    }

    // ---- profiles ----

    /**
     * Merges every answer group of a UserDetails body into the job seeker. An answer replaces the
     * one with the same attributeId (wherever it was), so each attributeId appears once. Answers
     * the app could not parse back are skipped.
     */
    void mergeAnswers(ObjectNode jobSeeker, JsonNode body) {
        for (String group : GROUPS) {
            for (JsonNode a : body.path(group)) {
                ObjectNode answer = normalizeAnswer(a);
                if (answer != null) {
                    putAnswer(jobSeeker, group, answer);
                }
            }
        }
    }

    void putAnswer(ObjectNode jobSeeker, String group, ObjectNode answer) {
        int id = answer.get("attributeId").asInt();
        for (String g : GROUPS) {
            ArrayNode list = jobSeeker.withArray(g);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).path("attributeId").asInt() == id) {
                    if (g.equals(group)) {
                        list.set(i, answer);
                        return;
                    }
                    list.remove(i--);
                }
            }
        }
        jobSeeker.withArray(group).add(answer);
    }

    /**
     * Turns one incoming Attribute into a stored AttributeAnswer: attributeId, attributeName,
     * attributeType, dataType and classification come from the attribute's definition when there is
     * one; a SingleValue is an object (a bare string or number becomes {"value":x}), a MultiValue an
     * array of objects; an Address needs location{lat,lon}. Returns null for anything else.
     */
    ObjectNode normalizeAnswer(JsonNode in) {
        if (in == null || !in.isObject()) {
            return null;
        }
        int id = in.path("attributeId").asInt(0);
        ObjectNode def = definitions.get(id);
        if (def == null && id <= 0) {
            def = definitionByName(in.path("attributeName").asText(""));
        }
        JsonNode from = def != null ? def : in;
        ObjectNode out = JSON.createObjectNode();
        out.put("attributeId", from.path("attributeId").asInt(0));
        for (String key : new String[]{"attributeName", "attributeType", "dataType", "classification"}) {
            JsonNode v = from.get(key);
            if (v != null && v.isTextual() && !v.asText().isEmpty()) {
                out.put(key, v.asText());
            } else if (!key.equals("classification")) {
                return null;
            }
        }
        String type = out.get("attributeType").asText();
        String dataType = out.get("dataType").asText();
        if (out.get("attributeId").asInt() <= 0 || !DATA_TYPES.contains(dataType)
                || !(type.equals("SingleValue") || type.equals("MultiValue"))) {
            return null;
        }
        if (in.path("questionId").asInt(0) > 0) {
            out.put("questionId", in.get("questionId").asInt());
        }
        JsonNode value = in.get("value");
        if (value == null || value.isNull()) {
            return null;
        }
        value = value.deepCopy();
        if (type.equals("SingleValue")) {
            if (value.isArray()) {
                return null;
            }
            if (!value.isObject()) {
                ObjectNode wrapped = JSON.createObjectNode();
                wrapped.set("value", value);
                value = wrapped;
            }
            JsonNode inner = value.get("value");
            if (dataType.equals("Number") && inner != null && inner.isFloatingPointNumber()
                    && inner.asDouble() == Math.rint(inner.asDouble())) {
                ((ObjectNode) value).put("value", inner.asLong());
            }
            JsonNode location = value.get("location");
            if (dataType.equals("Address")
                    && (location == null || !location.has("lat") || !location.has("lon"))) {
                return null;
            }
        } else {
            if (value.isObject()) {
                value = JSON.createArrayNode().add(value);
            }
            if (!value.isArray()) {
                return null;
            }
            for (JsonNode e : value) {
                if (!e.isObject()) {
                    return null;
                }
            }
        }
        out.set("value", value);
        return out;
    }

    private ObjectNode definitionByName(String name) {
        for (ObjectNode def : definitions.values()) {
            if (def.path("attributeName").asText().equals(name)) {
                return def;
            }
        }
        return null;
    }

    /**
     * Merges a UserDetails "user" part: name parts, aboutMe and dateOfBirth when non-null;
     * contactDetails by contactType (an empty value is ignored; a changed value is unverified,
     * an unchanged one keeps its flag).
     */
    void mergeUser(ObjectNode user, JsonNode in) {
        JsonNode name = in.path("name");
        if (name.isObject()) {
            ObjectNode own = user.with("name");
            for (String key : new String[]{"firstName", "lastName"}) {
                if (name.hasNonNull(key)) {
                    own.put(key, name.get(key).asText());
                }
            }
        }
        for (String key : new String[]{"aboutMe", "dateOfBirth"}) {
            if (in.hasNonNull(key)) {
                user.put(key, in.get(key).asText());
            }
        }
        ArrayNode contacts = user.withArray("contactDetails");
        for (JsonNode c : in.path("contactDetails")) {
            int type = c.path("contactType").asInt(0);
            String value = c.path("value").asText("").trim();
            if (type == 0 || value.isEmpty()) {
                continue;
            }
            ObjectNode own = null;
            for (JsonNode o : contacts) {
                if (o.path("contactType").asInt() == type) {
                    own = (ObjectNode) o;
                }
            }
            if (own == null) {
                own = contacts.addObject().put("contactType", type);
                own.put("isVerified", false);
            } else if (!own.path("value").asText().equals(value)) {
                own.put("isVerified", false);
            }
            own.put("value", value);
        }
    }

    /** The value of the first non-empty contact of that type in a UserDetails user, or null. */
    static String contactIn(JsonNode user, int type) {
        for (JsonNode c : user.path("contactDetails")) {
            if (c.path("contactType").asInt() == type && !c.path("value").asText("").trim().isEmpty()) {
                return c.get("value").asText().trim();
            }
        }
        return null;
    }

    // ---- job posts ----

    static String now() {
        return UTC.format(Instant.now());
    }

    static String utc(Instant time) {
        return UTC.format(time);
    }

    ObjectNode jobPost(String jobPostId) {
        for (ObjectNode p : jobPosts) {
            if (p.path("jobPostId").asText().equals(jobPostId)) {
                return p;
            }
        }
        return null;
    }

    ObjectNode jobPostByJobId(int jobId) {
        for (ObjectNode p : jobPosts) {
            if (p.path("jobId").asInt() == jobId) {
                return p;
            }
        }
        return null;
    }

    /** Active and valid until a time still to come. */
    static boolean isOpen(ObjectNode post) {
        return post.path("status").asText().equals("Active")
                && Instant.parse(post.path("validUntil").asText()).isAfter(Instant.now());
    }

    static int categoryOf(ObjectNode post) {
        return post.path("jobCategory").path("id").asInt();
    }

    /** The gender id (1 male, 2 female) the post's Gender requirement asks for, or 0 for any. */
    static int genderRequired(ObjectNode post) {
        for (JsonNode r : post.path("jobRequirements")) {
            if (r.path("attributeId").asInt() == GENDER) {
                return r.path("value").path("id").asInt(0);
            }
        }
        return 0;
    }

    /** Kilometres from (lat, lng) to the post's address. */
    static double km(ObjectNode post, double lat, double lng) {
        JsonNode at = post.path("address").path("location");
        return km(lat, lng, at.path("latitude").asDouble(), at.path("longitude").asDouble());
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The questions of the post's category (AttributeOptions with questionId and questionText). */
    ArrayNode questions(ObjectNode post) {
        JsonNode q = categoryQuestions.get(String.valueOf(categoryOf(post)));
        return q != null && q.isArray() ? (ArrayNode) q : JSON.createArrayNode();
    }

    Account employer(ObjectNode post) {
        return account(post.path("employerId").asInt());
    }

    static String fullName(Account a) {
        JsonNode name = a.user().path("name");
        return (name.path("firstName").asText("") + " " + name.path("lastName").asText("")).trim();
    }

    /** A post's JobPostDetails: the stored post with its employer built from the employer's account. */
    ObjectNode jobPostDetails(ObjectNode post) {
        Account e = employer(post);
        ObjectNode out = post.deepCopy();
        out.remove("employerId");
        ObjectNode employer = out.putObject("employer");
        employer.put("employerType", e.node.path("employerType").asInt(0));
        ObjectNode user = employer.putObject("user");
        user.put("userID", e.userId());
        user.set("name", e.user().path("name").deepCopy());
        user.put("profilePicture", "");
        employer.putObject("organisation")
                .put("name", e.node.path("organisation").path("name").asText(""))
                .put("logo", e.node.path("organisation").path("logo").asText(""));
        return out;
    }

    /** The Source of a search or match hit. */
    ObjectNode source(ObjectNode post) {
        Account e = employer(post);
        ObjectNode s = JSON.createObjectNode();
        s.put("jobPostId", post.path("jobPostId").asText());
        s.put("title", post.path("title").asText());
        s.put("description", post.path("description").asText());
        s.put("salary", post.path("salary").path("value").asInt());
        s.put("employerName", fullName(e));
        s.put("companyName", e.node.path("organisation").path("name").asText(""));
        s.put("hasActiveCampaigns", false);
        s.put("createdOn", post.path("createdOn").asText());
        s.set("jobCategory", post.path("jobCategory").deepCopy());
        s.set("address", post.path("address").deepCopy());
        return s;
    }

    // ---- job seekers' answers used for matching ----

    /** The job seeker's answer to that attribute, from any group, or null. */
    static JsonNode answer(ObjectNode jobSeeker, int attributeId) {
        for (String g : GROUPS) {
            for (JsonNode a : jobSeeker.path(g)) {
                if (a.path("attributeId").asInt() == attributeId) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The category ids of the job seeker's JobCategory answer marked has:true. */
    static List<Integer> preferredCategories(ObjectNode jobSeeker) {
        List<Integer> ids = new ArrayList<>();
        JsonNode a = answer(jobSeeker, JOB_CATEGORY);
        if (a != null) {
            for (JsonNode option : a.path("value")) {
                if (option.path("has").asBoolean(false) && option.has("id")) {
                    ids.add(option.path("id").asInt());
                }
            }
        }
        return ids;
    }

    /** {lat, lon} of the job seeker's Location answer, or null. */
    static JsonNode home(ObjectNode jobSeeker) {
        JsonNode a = answer(jobSeeker, LOCATION);
        JsonNode at = a == null ? null : a.path("value").path("location");
        return at != null && at.has("lat") && at.has("lon") ? at : null;
    }

    // ---- applications ----

    ObjectNode application(String jobApplicationId) {
        for (ObjectNode a : applications) {
            if (a.path("jobApplicationId").asText().equals(jobApplicationId)) {
                return a;
            }
        }
        return null;
    }

    ObjectNode application(String jobSeekerId, String jobPostId) {
        for (ObjectNode a : applications) {
            if (a.path("jobSeekerId").asText().equals(jobSeekerId) && a.path("jobPostId").asText().equals(jobPostId)) {
                return a;
            }
        }
        return null;
    }

    /** A new application, status Applied, with no answers yet. */
    ObjectNode apply(String jobSeekerId, ObjectNode post) {
        int max = 30000;
        for (ObjectNode a : applications) {
            max = Math.max(max, a.path("jobApplicationId").asInt());
        }
        String now = now();
        ObjectNode a = JSON.createObjectNode();
        a.put("jobApplicationId", String.valueOf(max + 1));
        a.put("jobSeekerId", jobSeekerId);
        a.put("jobPostId", post.path("jobPostId").asText());
        a.put("applicationDate", now);
        a.put("modifiedOnDate", now);
        a.put("status", "Applied");
        a.putArray("answers");
        storeAnswers(a, JSON.createArrayNode());
        applications.add(a);
        return a;
    }

    /**
     * Keeps each answer to one of the job's questions (an answer replaces the earlier one to the same
     * attribute; answers to other attributes, or that do not parse, are dropped) and sets score: the
     * share of the job's questions answered, 0-100 (100 for a job without questions).
     */
    void storeAnswers(ObjectNode application, JsonNode answers) {
        ArrayNode questions = questions(jobPost(application.path("jobPostId").asText()));
        ArrayNode kept = application.withArray("answers");
        for (JsonNode in : answers) {
            ObjectNode a = normalizeAnswer(in);
            if (a == null || byAttribute(questions, a.get("attributeId").asInt()) == null) {
                continue;
            }
            JsonNode old = byAttribute(kept, a.get("attributeId").asInt());
            if (old != null) {
                kept.remove(indexOf(kept, old));
            }
            kept.add(a);
        }
        int answered = 0;
        for (JsonNode q : questions) {
            JsonNode a = byAttribute(kept, q.path("attributeId").asInt());
            if (a != null && isAnswered(a.get("value"))) {
                answered++;
            }
        }
        application.put("score", questions.size() == 0 ? 100 : Math.round(100f * answered / questions.size()));
    }

    /** A MultiValue with an option marked has:true, or a SingleValue with a non-empty value. */
    private static boolean isAnswered(JsonNode value) {
        if (value.isArray()) {
            for (JsonNode option : value) {
                if (option.path("has").asBoolean(false)) {
                    return true;
                }
            }
            return false;
        }
        JsonNode inner = value.get("value");
        if (inner != null) {
            return !inner.isNull() && !inner.asText().trim().isEmpty();
        }
        return value.size() > 0;
    }

    private static JsonNode byAttribute(ArrayNode list, int attributeId) {
        for (JsonNode n : list) {
            if (n.path("attributeId").asInt() == attributeId) {
                return n;
            }
        }
        return null;
    }

    private static int indexOf(ArrayNode list, JsonNode node) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == node) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the status and bumps modifiedOnDate. Leaving InterviewScheduled ends a Scheduled
     * interview: Completed when an offer follows, else Cancelled (the app drops both).
     */
    void setStatus(ObjectNode application, String status) {
        application.put("status", status);
        application.put("modifiedOnDate", now());
        ObjectNode interview = interviewOf(application.path("jobApplicationId").asText());
        if (interview != null && !status.equals("InterviewScheduled")
                && interview.path("status").asText().equals("Scheduled")) {
            interview.put("status", status.equals("OfferSent") ? "Completed" : "Cancelled");
        }
    }

    /**
     * An application Item: the application, its employer, its answers as the job's questions (each
     * AttributeOptions with questionId, questionText and options, plus the stored value once
     * answered), its actions (the withdraw URL, relative to the base URL) and its job post.
     */
    ObjectNode applicationItem(ObjectNode application) {
        ObjectNode post = jobPost(application.path("jobPostId").asText());
        String id = application.path("jobApplicationId").asText();
        ObjectNode item = JSON.createObjectNode();
        item.put("jobApplicationId", id);
        item.put("jobPostId", post.path("jobPostId").asText());
        item.put("employerId", String.valueOf(post.path("employerId").asInt()));
        item.put("applicationDate", application.path("applicationDate").asText());
        item.put("modifiedOnDate", application.path("modifiedOnDate").asText());
        item.put("score", application.path("score").asInt());
        item.put("status", application.path("status").asText());
        ArrayNode answers = item.putArray("answers");
        for (JsonNode q : questions(post)) {
            ObjectNode out = ((ObjectNode) q).deepCopy();
            JsonNode a = byAttribute(application.withArray("answers"), q.path("attributeId").asInt());
            if (a != null) {
                out.set("value", a.get("value").deepCopy());
            }
            answers.add(out);
        }
        item.putObject("actions").put("withdrawn", "v2/jobApplications/" + id + "/status/Withdrawn");
        item.set("jobPost", jobPostDetails(post));
        return item;
    }

    /** The call-connect number for that caller and job; the same one each time it is asked for. */
    String virtualNumber(int callerUserId, int jobId) {
        return virtualNumbers.computeIfAbsent(callerUserId + "/" + jobId,
                k -> String.format("+918049%06d", virtualNumbers.size() + 1));
    }

    // ---- interviews ----

    ObjectNode interviewOf(String jobApplicationId) {
        for (ObjectNode i : interviews) {
            if (i.path("jobApplicationId").asText().equals(jobApplicationId)) {
                return i;
            }
        }
        return null;
    }

    /** Creates or moves the application's interview to that time, Scheduled; the application becomes InterviewScheduled. */
    void scheduleInterview(ObjectNode application, Instant time) {
        String id = application.path("jobApplicationId").asText();
        ObjectNode interview = interviewOf(id);
        if (interview == null) {
            int max = 40000;
            for (ObjectNode i : interviews) {
                max = Math.max(max, i.path("interviewId").asInt());
            }
            interview = JSON.createObjectNode();
            interview.put("interviewId", max + 1);
            interview.put("jobApplicationId", id);
            interview.put("type", "InPerson");
            interview.put("instructions", "Please bring one photo ID.");
            interviews.add(interview);
        }
        setStatus(application, "InterviewScheduled");
        interview.put("interviewDateTime", utc(time));
        interview.put("status", "Scheduled");
    }

    /** An interview Item: contact, address and ids from its application, job post and employer. */
    ObjectNode interviewItem(ObjectNode interview) {
        ObjectNode application = application(interview.path("jobApplicationId").asText());
        ObjectNode post = jobPost(application.path("jobPostId").asText());
        Account e = employer(post);
        ObjectNode out = JSON.createObjectNode();
        out.put("interviewId", interview.path("interviewId").asInt());
        out.put("interviewDateTime", interview.path("interviewDateTime").asText());
        out.put("contactName", fullName(e));
        out.put("contactNumber", e.contactValue(MOBILE) == null ? "" : e.contactValue(MOBILE));
        out.put("address", post.path("address").path("formatted_address").asText(""));
        out.put("jobSeekerId", application.path("jobSeekerId").asText());
        out.put("jobPostId", post.path("jobPostId").asText());
        out.put("jobApplicationId", application.path("jobApplicationId").asText());
        out.put("employerId", String.valueOf(e.userId()));
        out.put("instructions", interview.path("instructions").asText(""));
        out.put("type", interview.path("type").asText(""));
        out.put("status", interview.path("status").asText());
        return out;
    }
}
