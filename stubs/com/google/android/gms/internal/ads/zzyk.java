// Stand-in for AdMob's obfuscated native-loader request (not served here): a(context, flag) gives the
// loader builder for the unit.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzyk {
    public final String unitId;

    public zzyk(zzyf broker, Context context, String unitId, zzamp adapterCreator) {
        this.unitId = unitId;
    }

    public zzzd a(Context context, boolean flag) {
        return new zzzd(unitId);
    }
}
