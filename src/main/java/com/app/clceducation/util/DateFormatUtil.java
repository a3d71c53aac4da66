/*
 * Builds a new SimpleDateFormat for the given pattern, in the device's default locale, on every
 * call, so no instance is shared between callers.
 */
package com.app.clceducation.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatUtil {
    public static SimpleDateFormat createFormat(String format) {
        return new SimpleDateFormat(format, Locale.getDefault());
    }
}
