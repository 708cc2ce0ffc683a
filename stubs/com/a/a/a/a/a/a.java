// Stand-in for the job queue library's job type (obfuscated name), which no registry serves:
// a unit of background work that JobManager (stubs/com/garrevo/android/jobqueue) runs and retries.
package com.a.a.a.a.a;

import com.garrevo.android.jobqueue.p;
import com.garrevo.android.jobqueue.r;

public abstract class a {

    public final p params;

    protected a(p params) {
        this.params = params;
    }

    /** Called once the job is queued. */
    public abstract void a();

    /** Does the job's work; a throw asks a(throwable, runCount, maxRunCount) whether to run it again. */
    public abstract void b() throws Throwable;

    /** Called when the job is given up after a failed run. */
    public abstract void a(int cancelReason, Throwable throwable);

    /** The retry answer after run number runCount failed; null gives the job up. */
    public abstract r a(Throwable throwable, int runCount, int maxRunCount);
}
