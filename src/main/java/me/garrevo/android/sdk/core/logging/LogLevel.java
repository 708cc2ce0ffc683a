package me.garrevo.android.sdk.core.logging;

/**
 * An Enum that keeps report log levels values.
 */
public enum LogLevel {
    /**
     * A developer debug message
     */
    DEBUG("debug"),
    /**
     * A developer verbose message
     */
    VERBOSE("verbose"),
    /**
     * A developer warn message
     */
    WARN("warn"),
    /**
     * A developer error message
     */
    ERROR("error");

    /**
     * Lowercase wire value; SendLogJob compares it case-insensitively against the configured level
     * string.
     */
    public final String value;

    LogLevel(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
