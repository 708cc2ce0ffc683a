package com.iab.omid.library.ironsrc.walking.a;

public class d extends b {

    public d(b.b_2 aProvider) {
        super(aProvider);
    }

    @Override
    public Object doInBackground(Object[] voids) {
        // Clears the provider's stored state by passing null.
        b_3.a( null );
        return null;
    }
}
