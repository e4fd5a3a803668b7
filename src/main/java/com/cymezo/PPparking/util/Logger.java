/*
 * Thin wrappers over android.util.Log: a message on its own is logged at debug level, and one with
 * a throwable at error level.
 */
package com.cymezo.PPparking.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
