// Stand-in for the job queue library's job parameters (obfuscated name), which no registry serves.
package com.garrevo.android.jobqueue;

public class p {

    public final int priority;
    public boolean requiresNetwork;
    /** Whether the job should be kept across restarts (this stand-in keeps jobs in memory only). */
    public boolean d;

    public p(int priority) {
        this.priority = priority;
    }

    /** Marks the job as needing the network. */
    public p a() {
        requiresNetwork = true;
        return this;
    }
}
