/*
 * Provides logging entry points whose bodies are empty, so every call, including the four lines
 * that logWithThreadInfo writes, produces no output. Only isMainThread does any work, and it is
 * evaluated on each logWithThreadInfo call.
 */
package com.app.clceducation.util;

import android.os.Looper;

public class Logger {
    public static void logTagged(String TAG, String msg) {
        // Logging is disabled.
    }

    public static void logPair(String label, String msg) {
        // Logging is disabled.
    }

    public static void logDebug(String msg) {
        // Logging is disabled.
    }

    private static boolean isMainThread() {
        // On a thread without a Looper, myLooper returns null, which does not equal the main
        // Looper, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void logWithThreadInfo(String message) {
        Logger.logTagged("devtrace", "================");
        Logger.logTagged("devtrace", "is Main thread : " + isMainThread());
        Logger.logTagged("devtrace", message);
        Logger.logTagged("devtrace", "================");
    }
}
