/*
 * Static flags shared by the splash listeners: the response and error listeners set them, and the
 * finished listeners read them.
 */
package com.valtavo.pnfree.app;

public class SplashLoadState {

    public static boolean appDetailsLoaded = false;
    public static boolean connectionDetailsLoaded = false;
    public static boolean versionLoaded = false;
    public static String statusText;
}
