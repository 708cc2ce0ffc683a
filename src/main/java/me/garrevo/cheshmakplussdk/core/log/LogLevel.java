package me.garrevo.cheshmakplussdk.core.log;

/**
 * this is for setting level of GarrevoPlus logs
 */
public enum LogLevel {


    DEBUG("debug"),

    VERBOSE("verbose"),

    WARN("warn"),

    ERROR("error");


    public final String label;

    LogLevel(String label) {
        this.label = label;
    }

    /**
     * Printing a level gives its lowercase label, for example "warn" rather than "WARN".
     */
    @Override
    public String toString() {
        return label;
    }
}
