// Stand-in for AdMob's ad listener (not served here), under the names the code overrides:
// d() loaded, a(int) failed to load, e() opened, a() closed, k() clicked, b() and c() the others.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void k() {
    }
}
