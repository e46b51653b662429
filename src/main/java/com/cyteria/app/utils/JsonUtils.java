/*
 * Null-tolerant getters for org.json objects and arrays. Each one first checks isNull, which is
 * true for a missing key, a JSON null or an array index out of range. It then calls the typed
 * getter, and on a JSONException it logs the message under the class tag and returns a default.
 * The defaults are null for strings, objects and arrays, -1 for int and long, false for booleans
 * and 0 for float and double.
 */
package com.cyteria.app.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Only this getter and the JSONObject int getters also accept a null json; the others need a
     * non-null argument. A number such as 5 comes back as the text 5.
     */
    public static String getStringValue(JSONObject json, String tag) {
        String value = null;
        try {
            if (json != null && !json.isNull(tag)) {
                value = json.getString(tag);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    public static String getStringValue(JSONArray jArray, int i) {
        String value = null;
        try {
            if (!jArray.isNull(i)) {
                value = jArray.getString(i);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    /**
     * A real -1 in the array cannot be told apart from a missing or null entry, because both
     * return -1.
     */
    public static int getIntValue(JSONArray jArray, int i) {
        int value = -1;
        try {
            if (!jArray.isNull(i)) {
                value = jArray.getInt(i);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    public static int getIntValue(JSONObject json, String tag) {
        return getIntValue(json, tag, -1);
    }

    /**
     * org.json converts numbers and numeric strings, so 3.9 gives 3 and the text 12 gives 12,
     * while text such as abc throws and leaves defaultInt.
     */
    public static int getIntValue(JSONObject json, String tag, int defaultInt) {
        int value = defaultInt;
        try {
            if (json != null && !json.isNull(tag)) {
                value = json.getInt(tag);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    /**
     * json must not be null here. Besides booleans, org.json accepts the strings true and false in
     * any case; any other value leaves false.
     */
    public static boolean getBooleanValue(JSONObject json, String tag) {
        boolean value = false;
        try {
            if (!json.isNull(tag)) {
                value = json.getBoolean(tag);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    /**
     * The double is narrowed to float, so extra precision is lost, and 0 serves both as the
     * default and as a real zero.
     */
    public static float getFloatValue(JSONObject json, String tag) {
        float value = 0;
        try {
            if (!json.isNull(tag)) {
                value = (float) json.getDouble(tag);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    public static double getDoubleValue(JSONObject json, String tag) {
        double value = 0;
        try {
            if (!json.isNull(tag)) {
                value = json.getDouble(tag);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    public static long getLongValue(JSONObject json, String tag) {
        long value = -1;
        try {
            if (!json.isNull(tag)) {
                value = json.getLong(tag);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return value;
    }


    /**
     * A value that is present but not an object, such as a string, throws inside the try and gives
     * null, the same as a missing key.
     */
    public static JSONObject getJsonObject(JSONObject json, String tag) {
        JSONObject object = null;
        try {
            if (!json.isNull(tag)) {
                object = json.getJSONObject(tag);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return object;
    }

    public static JSONArray getJsonArray(JSONObject json, String tag) {
        JSONArray jArray = null;
        try {
            if (!json.isNull(tag)) {
                jArray = json.getJSONArray(tag);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jArray;
    }

    public static JSONObject getJsonObject(JSONArray jArray, int i) {
        JSONObject object = null;
        try {
            if (!jArray.isNull(i)) {
                object = jArray.getJSONObject(i);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return object;
    }

    public static JSONArray getJsonArray(JSONArray json, int i) {
        JSONArray jArray = null;
        try {
            if (!json.isNull(i)) {
                jArray = json.getJSONArray(i);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jArray;
    }
}
