// Stand-in for Google's advertising-id client (not served here): the Chartboost path looks for it by name.
package com.google.android.gms.ads.identifier;

public class AdvertisingIdClient {
}
