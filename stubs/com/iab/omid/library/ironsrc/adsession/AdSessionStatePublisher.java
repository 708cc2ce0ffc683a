// Stand-in for OMID's ad session state publisher (OMID's other packages are not served): delivers
// each state it is given, with its time stamp, to its session.
package com.iab.omid.library.ironsrc.adsession;

public class AdSessionStatePublisher {
    private final a session;

    AdSessionStatePublisher(a session) {
        this.session = session;
    }

    /** Delivers a changed state. */
    public void a(String state, long timeStamp) {
        b(state, timeStamp);
    }

    /** Delivers the whole state. */
    public void b(String state, long timeStamp) {
        session.states.add(state);
        session.stateTime = timeStamp;
    }
}
