/*
 * Static helpers for a UTC timestamp string and for reflective lookup of a public static String
 * field; each returns a fallback instead of throwing.
 */
package com.zenrivio;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class SystemUtils {
    /**
     * Millisecond precision; any exception yields "NA".
     */
    public static String getTimestamp() {
        try {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            Calendar instance = Calendar.getInstance(timeZone);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            simpleDateFormat.setTimeZone(timeZone);
            return simpleDateFormat.format(instance.getTime());
        } catch (Exception unused) {
            return "NA";
        }
    }

    /**
     * Returns null when the field is missing, is an instance field (get(null) throws) or holds a
     * non-String value.
     */
    public static String getStaticField(Class<?> cls, String fieldName) {
        try {
            return (String) cls.getField(fieldName).get(null);
        } catch (Exception unused) {
            return null;
        }
    }
}
