// Stand-in for AdMob's obfuscated interstitial delegate (not served here): e is the request in flight,
// J() whether it is still loading.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public class zzabb {
    public Loader e;

    public static class Loader {
        public boolean loading;

        public boolean J() throws RemoteException {
            return loading;
        }
    }
}
