package me.garrevo.android.sdk.core.logging;

import static org.junit.Assert.assertEquals;

import com.garrevo.android.jobqueue.JobManager;
import com.google.android.gms.internal.ads.zzdtn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SendLogJobTest {

    private static final Path RECEIVED = Paths.get("target/stub-received/log.example/v1/log");

    @Before
    public void setUp() throws Exception {
        // Static singletons outlive a test. Clearing them makes getInstance build from this test's
        // application, and the line after it relies on that call having set
        // GarrevoStorage.instance again.
        PlusPreferenceStore.instance = null;
        GarrevoStorage.instance = null;
        PlusPreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setPlusLogStatus(true);
        GarrevoStorage.instance.preferences.edit().putBoolean("IS_INITIATE", true).commit();
        StubServers.start();
        // Deleted so that received() waits for this test's logs rather than reading an earlier
        // file.
        Files.deleteIfExists(RECEIVED);
    }

    /** The logs the log server got, each gunzipped by the server (so sent gzip-flagged) and Base64-decoded. */
    private static List<String> received() throws Exception {
        // Polls up to 100 × 100 ms = 10 s; if the file never appears, readAllLines throws
        // NoSuchFileException.
        for (int i = 0; i < 100 && !Files.exists(RECEIVED); i++) Thread.sleep(100);
        List<String> lines = Files.readAllLines(RECEIVED);
        lines.replaceAll(line -> new String(Base64.getDecoder().decode(line), StandardCharsets.UTF_8));
        return lines;
    }

    @Test
    public void metricsLogReachesTheLogServer() throws Exception {
        PlusPreferenceStore.instance.setPlusLogLevel("verbose");
        zzdtn.b("AdType", "banner");
        zzdtn.f();

        JSONObject log = new JSONObject(received().get(0));
        assertEquals("verbose", log.getString("level"));
        assertEquals("banner", new JSONObject(log.getString("message")).getString("AdType"));
    }

    @Test
    public void logBelowTheConfiguredLevelIsNotSent() throws Exception {
        PlusPreferenceStore.instance.setPlusLogLevel("warn");
        // The verbose job is queued first. With the level at "warn", only the error log may reach
        // the server.
        JobManager.add(new SendLogJob("verbose", "below", ""));
        JobManager.add(new SendLogJob("error", "at", ""));

        List<String> logs = received();
        assertEquals(1, logs.size());
        assertEquals("at", new JSONObject(logs.get(0)).getString("message"));
    }
}
