/*
 * Publishes only on change. In the background it checks d against the provider's current state
 * with com.iab.omid.library.ironsrc.d.b.b, and only when that returns false does it store d in the
 * provider and return d as a string. On the main thread, a non-empty string goes to the a()
 * publisher method of each session whose id is in c.
 */
package com.iab.omid.library.ironsrc.walking.a;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class f extends com.iab.omid.library.ironsrc.walking.a.a {

    public f(b.StateProvider aProvider, HashSet<String> aIds, JSONObject aData, long aTimeStamp) {
        super(aProvider, aIds, aData, aTimeStamp);
    }

    @Override
    public Object doInBackground(Object[] voids) {
        String lData = null;

        if( !com.iab.omid.library.ironsrc.d.b.b( d, provider.b() ) ) {
            provider.a( d );
            lData = d.toString();
        }

        return lData;
    }

    @Override
    public void a(String data) {

        // A null result means the check passed and nothing was stored, so nothing is published,
        // but the callback still fires.
        if( !TextUtils.isEmpty( data ) ) {
            final com.iab.omid.library.ironsrc.b.a lAdManager = com.iab.omid.library.ironsrc.b.a.a();

            if (lAdManager != null) {
                for (com.iab.omid.library.ironsrc.adsession.a lAdSession : lAdManager.b()) {
                    if (c.contains(lAdSession.getAdSessionId())) {
                        lAdSession.getAdSessionStatePublisher().a(data, e);
                    }
                }
            }
        }

        if( callback != null ) {
            callback.a( this );
        }
    }

    @Override
    public void onPostExecute(Object data) {
        a( (String) data );
    }
}
