// Stand-in for AdMob's obfuscated client singleton (not served here): i the one instance, b its API broker.
package com.google.android.gms.internal.ads;

public class zzyr {
    public static final zzyr i = new zzyr();
    public final zzyf b = new zzyf();
}
