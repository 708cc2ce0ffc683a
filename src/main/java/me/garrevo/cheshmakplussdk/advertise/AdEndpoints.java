/*
 * Holds the ad server's base URL and relative paths as mutable static strings; InterstitialWebView
 * joins apiBaseUrl and interstitialAdPath to form its request address.
 */
package me.garrevo.cheshmakplussdk.advertise;

public class AdEndpoints {

    public static String apiBaseUrl = "https://ads.sdkhost.example/api/v1.0/";
    public static String advertisePath = "provider/advertise/";
    public static String bannerAdPath = "ad/bn";
    public static String interstitialAdPath = "ad/in";
    /**
     * Concatenated once when the class initializes, so later assignments to apiBaseUrl or
     * advertisePath do not change this value.
     */
    public static String interstitialCloseCallbackUrl= apiBaseUrl + advertisePath + "interstitialCloseCallback";


}
