// Stand-in for OMID's registry of ad sessions (OMID's other packages are not served): one instance
// holding the sessions added to it.
package com.iab.omid.library.ironsrc.b;

import java.util.ArrayList;

public class a {
    private static final a INSTANCE = new a();

    private final ArrayList<com.iab.omid.library.ironsrc.adsession.a> sessions = new ArrayList<>();

    /** The registry. */
    public static a a() {
        return INSTANCE;
    }

    /** Adds a session. */
    public void a(com.iab.omid.library.ironsrc.adsession.a session) {
        sessions.add(session);
    }

    /** The sessions added so far. */
    public ArrayList<com.iab.omid.library.ironsrc.adsession.a> b() {
        return sessions;
    }
}
