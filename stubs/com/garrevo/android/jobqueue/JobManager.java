// Stand-in for the job queue library's manager, which no registry serves: runs queued jobs one at
// a time on a background thread and runs a failed job again as its retry answer says.
package com.garrevo.android.jobqueue;

import com.a.a.a.a.a.a;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JobManager {

    public static final int MAX_RUN_COUNT = 20;
    public static final int CANCEL_REACHED_RETRY_LIMIT = 1;
    public static final int CANCEL_NO_RETRY = 2;

    static final ScheduledExecutorService runner = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "jobqueue");
        thread.setDaemon(true);
        return thread;
    });

    public static void add(a job) {
        job.a();
        runner.execute(() -> run(job, 1));
    }

    static void run(a job, int runCount) {
        try {
            job.b();
        } catch (Throwable t) {
            r retry = runCount < MAX_RUN_COUNT ? job.a(t, runCount, MAX_RUN_COUNT) : null;
            if (retry != null) {
                runner.schedule(() -> run(job, runCount + 1), retry.delayMs, TimeUnit.MILLISECONDS);
            } else {
                job.a(runCount < MAX_RUN_COUNT ? CANCEL_NO_RETRY : CANCEL_REACHED_RETRY_LIMIT, t);
            }
        }
    }
}
