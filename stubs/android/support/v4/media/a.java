// Stand-in for the obfuscated logging helper AdMob's code calls (not served here): c, d and e log a
// message with its exception at error, warning and error level.
package android.support.v4.media;

import android.util.Log;

public class a {
    public static void c(String message, Throwable t) {
        Log.e("Ads", message, t);
    }

    public static void d(String message, Throwable t) {
        Log.w("Ads", message, t);
    }

    public static void e(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
