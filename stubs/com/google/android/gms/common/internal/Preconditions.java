// Stand-in for Google's Preconditions (not served here): a(value, message) throws when value is null.
package com.google.android.gms.common.internal;

public class Preconditions {
    public static <T> T a(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
