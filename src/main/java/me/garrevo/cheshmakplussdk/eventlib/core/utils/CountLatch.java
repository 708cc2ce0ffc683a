/*
 * Counts down from a fixed non-negative start with a shared-mode AbstractQueuedSynchronizer whose
 * state is the remaining count. Shared acquires succeed only at zero, and each release takes one
 * off.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import java.util.concurrent.locks.AbstractQueuedSynchronizer;

public class CountLatch {
    /**
     * The simple synchronizer, which drives the functionality of
     * {@link CountLatch}.
     */
    public static final class Sync extends AbstractQueuedSynchronizer {
        public final int count;

        public Sync(int count) {
            this.count = count;
            setState(count);
        }

        public int getCount() {
            return getState();
        }

        @Override
        public int tryAcquireShared(int acquires) {
            return (getState() == 0) ? 1 : -1;
        }

        @Override
        public boolean tryReleaseShared(int releases) {
            // Decrement count; signal when transition to zero
            for (; ; ) {
                int c = getState();
                // At zero the count stays put, so extra releases neither go negative nor signal
                // again.
                if (c == 0)
                    return false;
                int nextCount = c - 1;
                // A failed swap means another thread changed the state, so the loop rereads it;
                // from 2, releases return false, then true.
                if (compareAndSetState(c, nextCount))
                    return nextCount == 0;
            }
        }
    }

    public final Sync sync;

    public CountLatch(int count) {
        if (count < 0) throw new IllegalArgumentException("count < 0");
        sync = new Sync(count);
    }

    @Override
    public String toString() {
        return super.toString() + "[Count = " + sync.getCount() + "]";
    }
}
