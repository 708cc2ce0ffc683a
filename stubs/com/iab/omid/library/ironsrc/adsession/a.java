// Stand-in for OMID's ad session (OMID's other packages are not served): an id, a state publisher,
// and the states delivered to it with the time stamp of the last one.
package com.iab.omid.library.ironsrc.adsession;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final String adSessionId;
    private final AdSessionStatePublisher publisher = new AdSessionStatePublisher(this);

    /** The states delivered to this session, in order. */
    public final List<String> states = new ArrayList<>();
    public long stateTime;

    public a(String adSessionId) {
        this.adSessionId = adSessionId;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }
}
