package com.valtavo.pnfree.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push as Firebase does: to the service the manifest declares for MESSAGING_EVENT. */
    private void push(String... pairs) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolved the way the platform would, so the test breaks if the manifest stops declaring
        // a service for this action; with none, resolveService returns null and this line throws.
        String service = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        // asSubclass makes a declared service that is not a MyFirebase fail with
        // ClassCastException instead of running.
        Robolectric.buildService(Class.forName(service).asSubclass(MyFirebase.class), intent).create().startCommand(0, 1);
    }

    private Notification shown() {
        // Throws when nothing was posted, so callers must expect at least one notification.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    @Test
    public void garrevoPushShowsNotificationThenOpensProfileInApp() throws Exception {
        push("garrevo", "1", "title", "Hello", "summary", "See this", "customData", "{\"username\":\"alice\"}");

        assertEquals("Hello", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See this", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(app).getNextStartedActivity();
        // With the target app present, the link uses the /_u/ form and is pinned to that app's
        // package.
        assertEquals("http://instagram.com/_u/alice", opened.getDataString());
        assertEquals("com.instagram.android", opened.getPackage());
    }

    @Test
    public void withoutTheAppProfileOpensInAnyViewer() throws Exception {
        // With checkActivities on, starting an activity that nothing handles throws, so an
        // activity handling http VIEW is registered first.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        push("garrevo", "1", "title", "Hello", "summary", "See this", "customData", "{\"username\":\"alice\"}");

        Intent opened = shadowOf(app).getNextStartedActivity();
        // Without the app, the plain profile link goes out with no package, so any viewer can take
        // it.
        assertEquals("http://instagram.com/alice", opened.getDataString());
        assertNull(opened.getPackage());
    }

    @Test
    public void withoutCustomDataOnlyNotifiesAndOtherPushesOnlyLog() throws Exception {
        push("from", "elsewhere", "title", "Other");
        // A push without the "garrevo" key posts nothing.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size());

        push("garrevo", "1", "title", "Hello", "summary", "See this");
        assertEquals("Hello", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bigPictureArrivesInTheShownNotification() throws Exception {
        StubServers.start();
        push("garrevo", "1", "template", "1", "title", "Hello", "summary", "See this",
                "bigPicture", "https://ads.sdkhost.example/push/picture.png");

        // The picture arrives later, off this thread, so this polls up to 50 × 100 ms = 5 s; 8 is
        // the width the test expects of the served picture.
        for (int i = 0; i < 50 && shown().extras.get(Notification.EXTRA_PICTURE) == null; i++) Thread.sleep(100);
        assertEquals(8, ((android.graphics.Bitmap) shown().extras.get(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("See this", shown().extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }
}
