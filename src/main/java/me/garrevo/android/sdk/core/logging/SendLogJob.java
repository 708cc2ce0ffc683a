/*
 * Queues one log entry (level, message, metadata) as a job and uploads it, when it runs, only if
 * its level passes the threshold stored in PlusPreferenceStore. b() reads that threshold and
 * builds a JSON object from the three fields. It then Base64-encodes the UTF-8 bytes of that JSON,
 * passes them through zzdtn.a, and sends the result with fixed headers to the log server address
 * from the same store. Every exception inside b() is caught and dropped, so a failed check or send
 * is silent.
 */
package me.garrevo.android.sdk.core.logging;

import android.util.Base64;

import com.a.a.a.a.a.a;
import com.garrevo.android.jobqueue.p;
import com.garrevo.android.jobqueue.r;
import com.google.android.gms.internal.ads.zzdtn;

import java.util.HashMap;

import me.garrevo.cheshmakplussdk.advertise.NetworkManager;
import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.core.network.HttpRequest;
import me.garrevo.cheshmakplussdk.core.network.NetworkConfig;

import org.json.JSONObject;

public class SendLogJob extends a {

    public final String message;
    /**
     * Compared case-insensitively against the LogLevel values in b(), so "WARN" and "warn" match
     * alike.
     */
    public final String level;
    public final String metadata;

    public SendLogJob(String level, String message, String metadata) {
        super(createParams());

        this.message = message;
        this.level = level;
        this.metadata = metadata;
    }

    /**
     * Must be static because its result is passed to super(...), before any instance method may
     * run.
     */
    private static p createParams() {
        p params = new p(1);
        params.a();
        params.d = true;
        return params;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
        NetworkManager.getInstance();
        try {
            // Read each time the job runs, so a changed setting also applies to jobs already
            // queued.
            String configuredLevel = PlusPreferenceStore.instance.getPlusLogLevel();
            boolean shouldSend;
            // a log is sent only when its level is at or above the configured level
            switch (configuredLevel) {
                case "debug":
                    shouldSend = level.equalsIgnoreCase(LogLevel.DEBUG.value)
                            || level.equalsIgnoreCase(LogLevel.VERBOSE.value)
                            || level.equalsIgnoreCase(LogLevel.WARN.value)
                            || level.equalsIgnoreCase(LogLevel.ERROR.value);
                    break;
                case "verbose":
                    shouldSend = level.equalsIgnoreCase(LogLevel.VERBOSE.value)
                            || level.equalsIgnoreCase(LogLevel.WARN.value)
                            || level.equalsIgnoreCase(LogLevel.ERROR.value);
                    break;
                // Example: with "warn" configured, a job of level "ERROR" is sent, while "verbose"
                // or "debug" jobs are dropped.
                case "warn":
                    shouldSend = level.equalsIgnoreCase(LogLevel.WARN.value)
                            || level.equalsIgnoreCase(LogLevel.ERROR.value);
                    break;
                case "error":
                    shouldSend = level.equalsIgnoreCase(LogLevel.ERROR.value);
                    break;
                // A configured level outside the four names sends nothing; a null configured level
                // or a null job level throws and ends in the catch below.
                default:
                    shouldSend = false;
                    break;
            }
            if (shouldSend) {
                JSONObject json = new JSONObject();
                json.put("level", level);
                json.put("message", message);
                json.put("metadata", metadata);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Encoding", "gzip");
                headers.put("eflag", "yes");
                NetworkConfig.getInstance();
                String url = PlusPreferenceStore.getPlusLogServerAddress();
                // The JSON text becomes UTF-8 bytes and is Base64-encoded without line breaks. The
                // result of zzdtn.a on those bytes goes to HttpRequest with the headers, and
                // send() is called at once.
                new HttpRequest(url, 0,
                        zzdtn.a(Base64.encode(json.toString().getBytes("UTF-8"), Base64.NO_WRAP)), headers, "sendLogData").send();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void a(int cancelReason, Throwable throwable) {
    }

    @Override
    public r a(Throwable throwable, int runCount, int maxRunCount) {
        // Returns the same r.a(0, 20000L) whatever the throwable or run counts are.
        return r.a(0, 20000L);
    }
}
