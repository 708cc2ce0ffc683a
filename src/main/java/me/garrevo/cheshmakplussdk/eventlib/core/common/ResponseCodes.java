package me.garrevo.cheshmakplussdk.eventlib.core.common;

/**
 * The codes the events server answers with.
 */
public class ResponseCodes {
    public static final String RECEIVED = "RECEIVED";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String REJECTED = "REJECTED";
}
