// Stand-in for AdMob's obfuscated mediation adapter creator (not served here).
package com.google.android.gms.internal.ads;

public class zzamp {
}
