/*
 * Turns d into a string in the background. Then, on the main thread, it hands that string with e
 * to the b() publisher method of each session in the ad manager's list whose id is in c, and
 * notifies the callback last.
 */
package com.iab.omid.library.ironsrc.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

public class e extends com.iab.omid.library.ironsrc.walking.a.a {

    public e(b.StateProvider aProvider, HashSet<String> aIds, JSONObject aData, long aTimeStamp) {
        super(aProvider, aIds, aData, aTimeStamp);
    }

    @Override
    public Object doInBackground(Object[] voids) {

        return d.toString();
    }

    @Override
    public void a(String data) {
        final com.iab.omid.library.ironsrc.b.a lAdManager = com.iab.omid.library.ironsrc.b.a.a();

        // With no ad manager instance, no session gets the data, but the callback below still
        // runs, so a waiting queue is not stalled.
        if( lAdManager != null ) {
            for( com.iab.omid.library.ironsrc.adsession.a lAdSession : lAdManager.b() ) {
                if( c.contains( lAdSession.getAdSessionId() ) ) {
                    lAdSession.getAdSessionStatePublisher().b(data, e);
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
