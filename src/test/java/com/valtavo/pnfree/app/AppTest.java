package com.valtavo.pnfree.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kikt.view.CustomRatingBar;
import com.valtavo.pnfree.app.adapters.ProxyAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * These flags are static and outlive a test. Left set, a splash opens main without loading, as
     * the relaunch check shows.
     */
    @Before
    public void setUp() throws Exception {
        StubServers.start();
        SplashLoadState.appDetailsLoaded = false;
        SplashLoadState.connectionDetailsLoaded = false;
        SplashLoadState.versionLoaded = false;
    }

    /**
     * Up to 60 passes of a 100 ms sleep plus 500 ms of looper time: about 6 s of wall time and 30
     * s on the looper's clock. After that, done must hold.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void splashLoadsFromBackendAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes once it has started the next screen.
        waitFor(splash::isFinishing);

        assertEquals("100%", splash.progressText.getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences details = splash.getSharedPreferences("app_details", 0);
        assertEquals("on", details.getString("ads", null));
        assertEquals("1.0", details.getString("up_version", null));
        // The first free server's "file" is an index into the ovpn list.
        SharedPreferences connection = splash.getSharedPreferences("connection_data", 0);
        assertEquals("Frankfurt", connection.getString("city", null));
        assertEquals("22", connection.getString("file_id", null));
        assertEquals("frankfurt.ovpn", new String(Base64.decode(connection.getString("file", ""), Base64.DEFAULT)));
        String appDetails = splash.getSharedPreferences("app_values", 0).getString("app_details", "");
        assertTrue(new String(Base64.decode(appDetails, Base64.DEFAULT)).contains("Toronto"));

        // A relaunch in the same process opens the main screen again without a new load.
        StubServers.stop();
        try {
            // The servers are down here, so any new request fails; reaching main shows the first
            // load's results are reused.
            SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(again::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void splashWithBackendDownSaysConnectionInterrupted() throws Exception {
        StubServers.stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> "CONNECTION INTERRUPTED".equals(splash.statusText.getText().toString()));
            // The splash stays open on the error instead of moving on.
            assertFalse(splash.isFinishing());
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void newerVersionShowsUpdateDialogWhoseButtonsWork() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SplashLoadState.versionLoaded = true;
        // versionResponse is set by hand, so the comparison doesn't depend on the server's answer.
        splash.versionResponse = "{\"version\":\"1.0\"}";
        new UpdateCheckListener(splash).onRequestFinished(null);
        // A version of 1.0 shows no dialog; 2.5 below does.
        assertNull(ShadowDialog.getLatestDialog());

        splash.versionResponse = "{\"version\":\"2.5\"}";
        new UpdateCheckListener(splash).onRequestFinished(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && splash.updateDialogShown);
        // Cancel shows the toast and finishes the splash, yet the same dialog's OK still works
        // afterwards.
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertEquals("JUST CLOSED APP !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        dialog.findViewById(R.id.bt_ok).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.valtavo.pnfree.app", store.getDataString());
        assertFalse(dialog.isShowing());

        // back on the dialog closes the app as Cancel does
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.versionResponse = "{\"version\":\"2.5\"}";
        new UpdateCheckListener(splash).onRequestFinished(null);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Runs the looper so that work posted by the back press happens before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void proxyScreenListsEveryProxy() throws Exception {
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        waitFor(() -> proxy.adapter != null);
        RecyclerView list = proxy.findViewById(R.id.proxy_rec);
        // The list is not laid out on its own here. An unspecified measure and a 480×800 layout
        // give both rows a view, which getChildCount and findViewHolderForAdapterPosition need.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("proxy-two.example", ((TextView) second.itemView.findViewById(R.id.tv_server)).getText().toString());
        assertEquals("8443", ((TextView) second.itemView.findViewById(R.id.tv_port)).getText().toString());
        assertEquals("ee9f8e7d6c5b4a", ((TextView) second.itemView.findViewById(R.id.tv_secret)).getText().toString());

        // A pull ends in the layout's refresh listener with the spinner on (Robolectric doesn't play
        // the spinner's animation that calls it); the answer makes a new list and stops the spinner.
        ProxyAdapter first = proxy.adapter;
        // mListener is a private field of SwipeRefreshLayout, so renaming it in the library breaks
        // this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        proxy.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(proxy.swipeRefresh)).onRefresh();
        // Compared by identity, so the refresh must install a new adapter object.
        waitFor(() -> proxy.adapter != first && !proxy.swipeRefresh.isRefreshing());
    }

    @Test
    public void serverScreenListsTheFreeServers() throws Exception {
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        ListView list = servers.findViewById(R.id.server_list);
        // The list may fill after setup, so the test waits for two items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Frankfurt, Germany", list.getAdapter().getItem(0));
        assertEquals("Toronto, Canada", list.getAdapter().getItem(1));
    }

    @Test
    public void feedbackNeedsTenCharactersThenOpensMailChooser() {
        BurgerMenuActivity menu = Robolectric.buildActivity(BurgerMenuActivity.class).setup().get();
        menu.findViewById(R.id.bt_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.et_feedback);
        // "too short" has 9 characters, one under the ten needed.
        text.setText("too short");
        dialog.findViewById(R.id.bt_send).performClick();
        assertEquals("Please explain the issue", ShadowToast.getTextOfLatestToast());
        // Rejected text starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // This text has 30 characters, enough to send.
        text.setText("The Frankfurt server drops out");
        dialog.findViewById(R.id.bt_send).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@pnfree.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        dialog.findViewById(R.id.bt_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuOpensProxyPrivacyAndRating() {
        BurgerMenuActivity menu = Robolectric.buildActivity(BurgerMenuActivity.class).setup().get();
        menu.findViewById(R.id.bt_proxy).performClick();
        assertEquals(ProxyActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.bt_privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Only checks that the privacy screen starts without failing.
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        menu.findViewById(R.id.bt_rate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.bt_close).performClick();
        assertFalse(rating.isShowing());
        menu.findViewById(R.id.bt_rate).performClick();
        rating = ShadowDialog.getLatestDialog();
        ((CustomRatingBar) rating.findViewById(R.id.rating_bar)).setStar(4);
        // Four stars alone close the dialog and open the store page, with no button press.
        assertFalse(rating.isShowing());
        assertEquals("market://details?id=com.valtavo.pnfree.app", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void mainCountsDownAndShowsWelcomeOnlyAtFirstStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first start opens the welcome screen; the second MainActivity below opens nothing.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        String shown = main.timerText.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The text is read before 3 s of looper time pass and must differ afterwards, so the
        // countdown runs on the looper's clock.
        assertTrue(shown.startsWith("00 : 00 : 59 : 5") && !shown.equals(main.timerText.getText().toString()));
        main.findViewById(R.id.bt_servers).performClick();
        assertEquals(ServerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());

        // The welcome screen shows its dialog on start, and the positive button closes it.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        ((androidx.appcompat.app.AlertDialog) welcome).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcome.isShowing());
    }
}
