/*
 * Stand-in for the app's backend, for tests and local runs: the in-memory state behind Backend.
 * Written from the app's callers and spec/api.md. It holds accounts, tokens, the SMS outbox,
 * pending OTPs, pictures and push registrations, seeded from stubs/backend/seed.json, and does the
 * profile merge. Every method runs under Backend's lock.
 */
package com.cyteria.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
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

    private final SecureRandom random = new SecureRandom();
    /** attributeId -> definition (basic attributes first, then category questions). */
    private final Map<Integer, ObjectNode> definitions = new HashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    private final Map<String, Deque<String>> outbox = new HashMap<>();
    /** userId -> {mobile the OTP went to, OTP}. */
    private final Map<Integer, String[]> pendingOtps = new HashMap<>();
    private final Map<Integer, Picture> pictures = new HashMap<>();
    private int nextPictureId = 1001;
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
        if (s.refreshToken != null) {
            byRefreshToken.put(s.refreshToken, s);
        }
        return s;
    }

    Session sessionByAccessToken(String token) {
        return byAccessToken.get(token);
    }

    Session sessionByRefreshToken(String token) {
        return byRefreshToken.get(token);
    }

    void endSession(Session s) {
        byAccessToken.remove(s.accessToken);
        if (s.refreshToken != null) {
            byRefreshToken.remove(s.refreshToken);
        }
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
}
