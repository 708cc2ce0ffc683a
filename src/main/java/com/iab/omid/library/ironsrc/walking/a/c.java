package com.iab.omid.library.ironsrc.walking.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Queues tasks and runs them one after another, in the order they are received.
 */
public class c implements b.a {
    /**
     * Tasks wait here until the running one reports completion.
     */
    public final ArrayDeque<b> c = new ArrayDeque<>();
    /**
     * The task currently running, or null when the queue is idle.
     */
    public b d = null;

    //- Don't allow multiple tasks to run in parallel
    public final BlockingQueue<Runnable> a = new LinkedBlockingQueue<>();
    /**
     * One core and one maximum thread, so at most one task executes at a time.
     */
    public final ThreadPoolExecutor b = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, a);

    @Override
    public void a(b aTask)
    {
        // Called on completion; the next queued task is started only after the previous one has
        // finished.
        d = null;
        d = c.poll();
        if( d != null ) {
            d.a( b );
        }
    }

    public void b( b aTask )
    {
        // Registering this queue as the callback before enqueuing guarantees completion always
        // advances the queue.
        aTask.a( this );
        c.add( aTask );
        // Start immediately only when nothing is running; otherwise the task waits for the
        // completion callback.
        if( d == null ) {
            d = c.poll();
            if( d != null ) {
                d.a( b );
            }
        }
    }
}
