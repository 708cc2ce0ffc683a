/*
 * Holds one global on/off switch, on until code sets it false.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.utils;

public class Toggles {

    public static boolean enabled = true;
}
