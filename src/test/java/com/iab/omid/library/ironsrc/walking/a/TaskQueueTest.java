package com.iab.omid.library.ironsrc.walking.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    /** Holds the current state and every state stored, in order. */
    static class Provider implements b.StateProvider {
        JSONObject state;
        final List<String> stored = new ArrayList<>();

        /**
         * String.valueOf turns a null state into "null", which is the middle entry expected in
         * stored.
         */
        public void a(JSONObject json) { state = json; stored.add(String.valueOf(json)); }
        public JSONObject b() { return state; }
    }

    @Test
    public void queuedTasksRunInOrderAndPublishToTheirSessions() throws Exception {
        com.iab.omid.library.ironsrc.b.a registry = com.iab.omid.library.ironsrc.b.a.a();
        // Cleared first so that only s1, s2 and s3 are registered when the tasks run.
        registry.b().clear();
        com.iab.omid.library.ironsrc.adsession.a s1 = new com.iab.omid.library.ironsrc.adsession.a("s1");
        com.iab.omid.library.ironsrc.adsession.a s2 = new com.iab.omid.library.ironsrc.adsession.a("s2");
        com.iab.omid.library.ironsrc.adsession.a s3 = new com.iab.omid.library.ironsrc.adsession.a("s3");
        registry.a(s1); registry.a(s2); registry.a(s3);
        Provider provider = new Provider();
        provider.state = new JSONObject("{\"x\":1,\"y\":[1,2]}");
        // Same members as the provider's state, with the keys in another order.
        JSONObject same = new JSONObject("{\"y\":[1,2],\"x\":1}");
        JSONObject changed = new JSONObject("{\"x\":2}");
        JSONObject whole = new JSONObject("{\"x\":3}");
        HashSet<String> one = new HashSet<>(Collections.singleton("s1"));
        HashSet<String> two = new HashSet<>(Arrays.asList("s1", "s2"));

        c queue = new c();
        queue.b(new f(provider, one, same, 10));     // same as the provider's: nothing
        queue.b(new f(provider, one, changed, 20));  // stored, published to s1
        queue.b(new e(provider, two, whole, 30));    // published to s1 and s2, not stored
        queue.b(new d(provider));                    // clears the provider's state
        queue.b(new f(provider, two, changed, 40));  // differs from the cleared state: published

        // Each pass sleeps 10 ms, then runs what the paused main looper holds. There are at most
        // 300 passes, about 3 s, and the loop ends early once queue.d is null.
        for (int i = 0; i < 300 && queue.d != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList(changed.toString(), "null", changed.toString()), provider.stored);
        assertEquals(Arrays.asList(changed.toString(), whole.toString(), changed.toString()), s1.states);
        assertEquals(Arrays.asList(whole.toString(), changed.toString()), s2.states);
        // 40 is the time given with the last task whose set includes s2.
        assertEquals(40, s2.stateTime);
        // s3 is registered but appears in no task's set.
        assertEquals(Collections.emptyList(), s3.states);
        assertNull(queue.d);  // the queue moved on past every task
    }
}
