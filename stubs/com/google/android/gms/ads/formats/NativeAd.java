// Stand-in for AdMob's native ad (not served here), under the names the code calls: a() advertiser,
// b() body, c() call to action, d() price, e() star rating, f() store, g() its video controller.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeAd {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract Double e();

    public abstract String f();

    public abstract VideoController g();

    public abstract static class Image {
    }
}
