// Stand-in for AdMob's obfuscated unified native ad (not served here): a_4.c() its headline (the unit it
// was loaded for), c its icon, b its images; it carries no other assets and no video.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class zzagi extends UnifiedNativeAd {
    public final Assets a_4;
    public zzaek c;
    public List<NativeAd.Image> b = new ArrayList<>();
    public final VideoController videoController = new VideoController();

    public zzagi(String unitId) {
        a_4 = new Assets(unitId);
    }

    public static class Assets {
        public final String headline;

        public Assets(String headline) {
            this.headline = headline;
        }

        public String c() throws RemoteException {
            return headline;
        }
    }

    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        return null;
    }

    @Override
    public String c() {
        return null;
    }

    @Override
    public String d() {
        return null;
    }

    @Override
    public Double e() {
        return null;
    }

    @Override
    public String f() {
        return null;
    }

    @Override
    public VideoController g() {
        return videoController;
    }
}
