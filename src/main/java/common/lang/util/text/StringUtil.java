package common.lang.util.text;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe string tests used across the app. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** True when s holds only decimal digits (and at least one). */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when s parses as a JSON object or array. */
    public static boolean isJson(String s) {
        if (isBlank(s)) {
            return false;
        }
        String t = s.trim();
        try {
            if (t.startsWith("{")) {
                new JSONObject(t);
            } else if (t.startsWith("[")) {
                new JSONArray(t);
            } else {
                return false;
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The part after the last c; all of s when c is absent; null for null. */
    public static String substringAfterLast(String s, char c) {
        return s == null ? null : s.substring(s.lastIndexOf(c) + 1);
    }

    /** A chapter's price for people: its coins (书币), or 免费 when it costs none. */
    public static String formatPrice(int price) {
        return price <= 0 ? "免费" : price + "书币";
    }
}
