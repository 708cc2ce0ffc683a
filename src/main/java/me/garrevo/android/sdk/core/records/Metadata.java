/*
 * Holds a string value with a time, defaulting to empty and zero.
 */
package me.garrevo.android.sdk.core.records;

public class Metadata {
    public String value = "";
    public long time = 0;
}
