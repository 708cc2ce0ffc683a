package com.iab.omid.library.ironsrc.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Base of the tasks that publish a state: keeps the ids of the sessions to publish to, the state
 * and its time stamp.
 */
public abstract class a extends b {
    public final HashSet<String> c;
    public final JSONObject d;
    public final long e;

    /**
     * Stores the given set and object themselves, so later changes by the caller show in this
     * task.
     */
    public a(b.StateProvider aProvider, HashSet<String> aIds, JSONObject aData, long aTimeStamp) {
        super(aProvider);
        c = aIds;
        d = aData;
        e = aTimeStamp;
    }
}
