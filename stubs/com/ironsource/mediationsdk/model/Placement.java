// Stand-in for IronSource's placement (not served here): the placement a rewarded video was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {
    public final String name;

    public Placement(String name) {
        this.name = name;
    }
}
