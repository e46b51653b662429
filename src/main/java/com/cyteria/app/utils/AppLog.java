/*
 * Static logging shortcuts over android.util.Log in which every method, whatever its letter,
 * writes at error priority through Log.e. The String overloads pass the caller's tag straight
 * through, while the Object overloads build the tag from the object's simple class name.
 */
package com.cyteria.app.utils;

import android.util.Log;

public class AppLog {

    public static final void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static final void v(String tag, String message) {
        Log.e(tag, message);
    }

    public static final void i(String tag, String message) {
        Log.e(tag, message);
    }

    public static final void d(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * A null object skips logging entirely, so the message is dropped rather than written under
     * some default tag.
     */
    public static final void e(Object object, String message) {
        if (object != null) {
            Log.e(object.getClass().getSimpleName(), message);
        }
    }

    public static final void v(Object object, String message) {
        if (object != null) {
            Log.e(object.getClass().getSimpleName(), message);
        }
    }

    public static final void i(Object object, String message) {

        if (object != null) {
            Log.e(object.getClass().getSimpleName(), message);
        }

    }

    public static final void d(Object object, String message) {

        if (object != null) {
            Log.e(object.getClass().getSimpleName(), message);
        }
    }
}
