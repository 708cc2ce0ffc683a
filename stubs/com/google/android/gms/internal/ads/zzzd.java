// Stand-in for AdMob's obfuscated native-loader builder (not served here): keeps the unified-native
// listener, the ad listener and the options for the unit; N0() is the built loader.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public class zzzd {
    public final String unitId;
    public zzagr nativeListener;
    public zzxt adListener;
    public zzadx options;

    public zzzd(String unitId) {
        this.unitId = unitId;
    }

    public void a(zzagr nativeListener) throws RemoteException {
        this.nativeListener = nativeListener;
    }

    public void b(zzxt adListener) throws RemoteException {
        this.adListener = adListener;
    }

    public void a(zzadx options) throws RemoteException {
        this.options = options;
    }

    public zzzd N0() throws RemoteException {
        return this;
    }
}
