// Stand-in for AdMob's video controller (not served here): the stand-in's native ads carry no video.
package com.google.android.gms.ads;

public class VideoController {
    public VideoLifecycleCallbacks callbacks;

    public boolean a() {
        return false;
    }

    public void a(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void a() {
        }
    }
}
