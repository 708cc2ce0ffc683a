// Stand-in for AdMob's entry class (not served here): the SDK looks for it by name to know AdMob is present.
package com.google.android.gms.ads;

public class MobileAds {
}
