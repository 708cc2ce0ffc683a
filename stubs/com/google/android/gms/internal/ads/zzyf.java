// Stand-in for AdMob's obfuscated API broker (not served here).
package com.google.android.gms.internal.ads;

public class zzyf {
}
