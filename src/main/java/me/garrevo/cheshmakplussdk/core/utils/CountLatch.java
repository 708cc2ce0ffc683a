package me.garrevo.cheshmakplussdk.core.utils;

import java.util.concurrent.locks.AbstractQueuedSynchronizer;

/**
 * Like a countdown latch, except the count can be put back to its starting value through
 * Sync.reset.
 */
public class CountLatch {
    public final Sync sync;

    public CountLatch(int count) {
        // Zero is allowed and means the latch starts open.
        if (count < 0) throw new IllegalArgumentException("count < 0");
        sync = new Sync(count);
    }

    @Override
    public String toString() {
        return super.toString() + "[Count = " + sync.getCount() + "]";
    }

    public static final class Sync extends AbstractQueuedSynchronizer {

        public final int initialCount;

        public Sync(int count) {
            initialCount = count;
            setState(count);
        }

        public int getCount() {
            return getState();
        }

        public void countUp() {
            for (; ; ) {
                int c = getState();
                if (compareAndSetState(c, c + 1))
                    return;
            }
        }

        public void reset() {
            setState(initialCount);
        }

        @Override
        public int tryAcquireShared(int acquires) {
            // Shared acquire succeeds only once the count is zero, so waiters pass together after
            // the last release.
            return (getState() == 0) ? 1 : -1;
        }

        @Override
        public boolean tryReleaseShared(int releases) {
            // Decrement count; signal when transition to zero
            for (; ; ) {
                int c = getState();
                // Releasing at zero changes nothing and signals no one.
                if (c == 0)
                    return false;
                int nextc = c - 1;
                // Retries when another thread changed the count in between; only the release that
                // reaches zero returns true and wakes waiters.
                if (compareAndSetState(c, nextc))
                    return nextc == 0;
            }
        }
    }
}
