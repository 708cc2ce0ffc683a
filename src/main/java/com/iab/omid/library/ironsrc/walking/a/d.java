/*
 * Task that passes null to the provider's state setter in the background and returns no result.
 */
package com.iab.omid.library.ironsrc.walking.a;

public class d extends b {

    public d(b.StateProvider aProvider) {
        super(aProvider);
    }

    @Override
    public Object doInBackground(Object[] voids) {
        provider.a( null );
        return null;
    }
}
