package com.welsadex.util;

/**
 * StringHelper.unescapeNewlines relies on this so a null input never throws.
 */
public class ObjectUtils {
    /**
     * Converts the given object into a string.  If the given object is null, this method will
     * return the empty string instead of the string "null".
     */
    public static String toSafeString(Object obj) {
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }
}
