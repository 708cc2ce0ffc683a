/*
 * Sends HTTP requests to the SDK's servers and reports each outcome to a ResponseListener.
 * HttpRequest holds a request description and runs it synchronously through RequestTask, which can
 * also run as an AsyncTask. Before sending, every task passes a gate built from a fair static
 * lock, a static latch and a static ready flag, all shared by every task. While the preference
 * store says the SDK is not initiated, only the initiate-event request goes out, plus ad requests
 * in test mode. Other requests are skipped without a listener call, and later tasks wait on the
 * latch. send() then builds headers, writes the body, reads the response and calls the listener.
 */
package me.garrevo.cheshmakplussdk.core.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzdtn;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import me.garrevo.cheshmakplussdk.advertise.AdLoadListener;
import me.garrevo.cheshmakplussdk.advertise.AdRequestCallback;
import me.garrevo.cheshmakplussdk.advertise.AdEndpoints;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.core.utils.CountLatch;

public class HttpRequest {
    public String url;
    /**
     * 1 selects GET; any other value sends POST.
     */
    public int method;
    public HashMap<String, String> headers;
    public String body;
    public String tag;

    /**
     * Not set by the constructor; assign it before send() if results are wanted, or leave it null
     * to ignore them.
     */
    public HttpRequest.ResponseListener listener;

    public interface ResponseListener {
        void onError(int statusCode, String data);

        void onSuccess(String data);
    }


    public HttpRequest(String url, int method, String body, HashMap<String, String> headers, String tag) {
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.method = method;
        this.tag = tag;
    }

    /** Sends the request on the calling thread. */
    public void send() {
        // The byte body is null, so only the text body is written. Calling doInBackground directly
        // bypasses AsyncTask's worker thread, so the caller blocks through the gate wait and the
        // network exchange.
        new RequestTask(null, url, method, body, headers, listener, tag).doInBackground();
    }



    public static class RequestTask extends AsyncTask<Void, Void, Void> {

        public String bodyText;
        public Map<String, String> headers;
        /**
         * When both body and bodyText are set, the bytes are written first and the text is
         * appended after them.
         */
        public byte[] body;
        public int method;
        public String url;
        public String tag;

        public ResponseListener listener;

        /**
         * Fair, so tasks enter the gate roughly in arrival order. A task keeps holding it while it
         * waits on rateLimiter, so later tasks queue on the lock behind it.
         */
        public static final ReentrantLock sendLock = new ReentrantLock(true);
        /**
         * Counted up by a task that finds the SDK not initiated, and released once by every task
         * when it finishes, including when send throws.
         */
        public static CountLatch rateLimiter = new CountLatch(0);
        /**
         * Cleared while a task that found the SDK not initiated is running; each task sets it to
         * its own final init state when it ends.
         */
        public static AtomicBoolean ready = new AtomicBoolean(true);


        public RequestTask(byte[] body, String url, int method, String bodyText, Map<String, String> headers, ResponseListener listener, String tag) {
            this.body = body;
            this.bodyText = bodyText;
            this.url = url;
            this.headers = headers;
            this.method = method;
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public Void doInBackground(Void... params) {
            boolean rv = false;
            boolean isInit;
            boolean isInitiateRequest;

            // requests wait here while the SDK is not initiated yet
            sendLock.lock();
            try {
                // Only waits when an earlier task found the SDK not initiated and has not finished
                // yet.
                if (!ready.get()) {
                    try {
                        rateLimiter.sync.acquireSharedInterruptibly(1);
                    } catch (InterruptedException ignored) {
                    }
                }

                isInit = PlusPreferenceStore.instance.isInitiate();
                // Interstitial and banner ad requests in test mode go through even before
                // initiation.
                if ((url.equals(AdEndpoints.apiBaseUrl + AdEndpoints.interstitialAdPath) || url.equals(AdEndpoints.apiBaseUrl + AdEndpoints.bannerAdPath)) && GarrevoPlus.isTestMode()) {
                    isInit = true;
                }
                isInitiateRequest = TextUtils.equals(NetworkKeys.initiateEvent, url);
                // Marks the gate closed so tasks arriving after this one wait on the latch until
                // it finishes.
                if (!isInit) {
                    ready.set(false);
                    rateLimiter.sync.countUp();
                }
            } finally {
                sendLock.unlock();
            }

            // For example, with the SDK not initiated, an initiate-event request is sent, while
            // any other request skips straight to the release below with rv false.
            if (isInit || isInitiateRequest) {
                try {
                    rv = send(url, body, bodyText, headers, method, listener);
                } catch (Throwable t) {
                    // Releases the gate before rethrowing so waiting tasks are not left blocked.
                    rateLimiter.sync.releaseShared(1);
                    ready.set(isInit);
                    throw t;
                }
                // A 200 response counts as initiated for the ready flag, even though the store's
                // own init state is not changed here.
                isInit = rv || isInit;
            }

            rateLimiter.sync.releaseShared(1);
            ready.set(isInit);
            return null;
        }

        /**
         * Ad callbacks get onLoadError on their referenced AdLoadListener, and nothing at all if
         * that reference is empty. Any other non-null listener gets onError with status 0 and the
         * exception message.
         */
        public final void notifyError(ResponseListener listener, Exception e) {
            if (listener instanceof AdRequestCallback) {
                AdRequestCallback callback = (AdRequestCallback) listener;
                AdLoadListener adLoadListener = callback.listenerRef.get();
                if (adLoadListener != null) {
                    adLoadListener.onLoadError(e);
                }
            } else if (listener != null) {
                listener.onError(0, e.getMessage());
            }
        }

        /**
         * send data to garrevo server
         */
        public final boolean send(String url, byte[] body, String bodyText, Map<String, String> headers, int method, ResponseListener listener) {
            // Generated once per call, so every attempt of this request carries the same id.
            String requestId = UUID.randomUUID().toString();

            HttpURLConnection conn = null;
            InputStreamReader inputstreamreader = null;
            BufferedReader reader = null;
            DataOutputStream out = null;

            boolean rv = false;

            try {
                for (int i = 0; i < 1; i++) {
                    try {
                        if (i > 0) {
                            long waitInterval = PlusPreferenceStore.instance.preferences.getLong("GARREVO_RETRY_INTERVAL", 7000L);
                            Thread.sleep(waitInterval);
                        }

                        URL requestUrl = new URL(url);
                        conn = (HttpURLConnection) requestUrl.openConnection();

                        // Caller headers are set first; for non-log-server URLs, the SDK headers
                        // below overwrite any caller header with the same name.
                        if (headers != null && !headers.isEmpty()) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                conn.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }

                        if (method == 1) {
                            conn.setRequestMethod("GET");
                        } else {
                            conn.setRequestMethod("POST");
                        }

                        // setup config header
                        if (!url.contains(PlusPreferenceStore.instance.getPlusLogServerAddress())) {
                            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                            conn.setRequestProperty("Accept", "application/json");

                            conn.setRequestProperty("plusVersion", GarrevoPlus.getGarrevoPlusVersion());
                            conn.setRequestProperty("apiVersion", "2");
                            conn.setRequestProperty("appVersion", GarrevoPlus.appVersion + "");
                            conn.setRequestProperty("plusVersionNumber", "" + zzdtn.b(GarrevoPlus.applicationContext, "CHES_PLUS_SDK_VERSION"));
                            conn.setRequestProperty("sdkVersionNumber", "" + zzdtn.b(GarrevoPlus.applicationContext, "CHES_SDK_VERSION"));
                            conn.setRequestProperty("deviceId", PlusPreferenceStore.instance.getDeviceId());
                            conn.setRequestProperty("appKey", PlusPreferenceStore.instance.getAppKeyPreference());

                            // add first installed time
                            long firstInstalledTime = 0;
                            try {
                                Context context = GarrevoPlus.applicationContext;
                                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                firstInstalledTime = packageInfo.firstInstallTime;

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            conn.setRequestProperty("firstInstalledTime", String.valueOf(firstInstalledTime));

                            // add request id
                            conn.setRequestProperty("requestid", requestId);
                        }
                        // set timeouts
                        conn.setConnectTimeout(NetworkConfig.getInstance().connectTimeout);
                        // The read timeout reuses the connect timeout value.
                        conn.setReadTimeout(NetworkConfig.getInstance().connectTimeout);

                        // set config hash version
                        if (PlusPreferenceStore.instance.getConfigHash() != null) {
                            // Sent for every URL, log server included, whenever a config hash is
                            // stored.
                            conn.setRequestProperty("ci", PlusPreferenceStore.instance.getConfigHash());
                        }

                        // send body
                        if (method == 1) {
                            // GET never writes a body, even when one was supplied.
                            conn.connect();
                        } else if (body != null || bodyText != null) {
                            // A POST with both bodies null writes nothing; getResponseCode then
                            // opens the connection on its own.
                            conn.setDoOutput(true);
                            conn.setDoInput(true);

                            out = new DataOutputStream(conn.getOutputStream());

                            if (body != null) {
                                out.write(body);
                            }
                            if (bodyText != null) {
                                // writeBytes emits one byte per char, the low eight bits of each.
                                out.writeBytes(bodyText);
                            }
                            out.flush();
                            out.close();

                        }

                        // read the response
                        int statusCode = conn.getResponseCode();
                        // Only exactly 200 counts as success; 201, 204 and the like go to onError.
                        boolean success = statusCode == 200;
                        rv = success;

                        InputStream responseStream = null;
                        if (!success) {
                            responseStream = conn.getErrorStream();
                        } else {
                            responseStream = conn.getInputStream();
                        }

                        // An error status without a body has no error stream; it reads as empty.
                        inputstreamreader = new InputStreamReader(responseStream != null ? responseStream : new ByteArrayInputStream(new byte[0]));
                        reader = new BufferedReader(inputstreamreader);
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        // readLine strips line terminators, so a multi-line body arrives joined
                        // without newlines.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        // The listener hears the result before the retry check, so a retried
                        // status is reported for each attempt.
                        if (listener != null) {
                            if (success) {
                                listener.onSuccess(sb.toString());
                            } else {
                                listener.onError(statusCode, sb.toString());
                            }
                        }

                        if (!success) {
                            // retry on the configured status codes
                            if (PlusPreferenceStore.instance.getGarrevoRetryStatusCodes().contains(String.valueOf(statusCode))) {
                                continue;
                            }
                        }

                        // Reached after success, or after an error status not listed as retryable.
                        break;
                    } catch (Exception e) {


                        try {
                            // A failure such as a timeout or malformed URL is reported only on the
                            // first attempt, and rv keeps its earlier value.
                            if (i == 0) {
                                notifyError(listener, e);
                            }
                        } catch (Exception e2) {
                            // If reporting the error throws, that second exception is reported
                            // instead and no further attempts are made.
                            notifyError(listener, e2);
                            break;
                        }
                    }
                }
            } finally {
                // Runs on every path, so streams are closed and the connection released even after
                // an exception.
                try {
                    if (inputstreamreader != null)
                        inputstreamreader.close();
                    if (reader != null)
                        reader.close();
                } catch (Exception e2) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // True only when the last response read had status 200.
            return rv;
        }
    }
}
