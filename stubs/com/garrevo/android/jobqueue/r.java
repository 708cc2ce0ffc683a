// Stand-in for the job queue library's retry answer (obfuscated name), which no registry serves.
package com.garrevo.android.jobqueue;

public class r {

    public final long delayMs;

    r(long delayMs) {
        this.delayMs = delayMs;
    }

    /** Run again after delayMs doubled backoff times. */
    public static r a(int backoff, long delayMs) {
        return new r(delayMs << backoff);
    }
}
