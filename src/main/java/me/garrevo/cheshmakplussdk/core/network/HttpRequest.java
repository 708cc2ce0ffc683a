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
import me.garrevo.cheshmakplussdk.advertise.AdRequest$Callback;
import me.garrevo.cheshmakplussdk.advertise.AdEndpoints;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.core.utils.CountLatch;

public class HttpRequest {
    public String tag;
    public int method;
    public HashMap<String, String> headers;
    public String body;
    public String endpoint;

    public HttpRequest.ResponseListener listener;

    public interface ResponseListener {
        void onError(int statusCode, String data);

        void onSuccess(String data);
    }


    public HttpRequest(String tag, int method, String body, HashMap<String, String> headers, String endpoint) {
        this.tag = tag;
        this.body = body;
        this.headers = headers;
        this.method = method;
        this.endpoint = endpoint;
    }

    /** Sends the request on the calling thread. */
    public void send() {
        new RequestTask(null, tag, method, body, headers, listener, endpoint).doInBackground();
    }



    public static class RequestTask extends AsyncTask<Void, Void, Void> {

        public String url;
        public Map<String, String> headers;
        public byte[] body;
        public int method;
        public String token;
        public String tag;

        public ResponseListener listener;

        public static final ReentrantLock sendLock = new ReentrantLock(true);
        public static CountLatch rateLimiter = new CountLatch(0);
        public static AtomicBoolean ready = new AtomicBoolean(true);


        public RequestTask(byte[] body, String token, int method, String url, Map<String, String> headers, ResponseListener listener, String tag) {
            this.body = body;
            this.url = url;
            this.token = token;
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
                if (!ready.get()) {
                    try {
                        rateLimiter.sync.acquireSharedInterruptibly(1);
                    } catch (InterruptedException ignored) {
                    }
                }

                isInit = PlusPreferenceStore.instance.isInitiate();
                if ((token.equals(AdEndpoints.apiBaseUrl + AdEndpoints.interstitialAdPath) || token.equals(AdEndpoints.apiBaseUrl + AdEndpoints.bannerAdPath)) && GarrevoPlus.isTestMode()) {
                    isInit = true;
                }
                isInitiateRequest = TextUtils.equals(NetworkKeys.initiateEvent, token);
                if (!isInit) {
                    ready.set(false);
                    rateLimiter.sync.countUp();
                }
            } finally {
                sendLock.unlock();
            }

            if (isInit || isInitiateRequest) {
                try {
                    rv = send(token, body, url, headers, method, listener);
                } catch (Throwable t) {
                    rateLimiter.sync.releaseShared(1);
                    ready.set(isInit);
                    throw t;
                }
                isInit = rv || isInit;
            }

            rateLimiter.sync.releaseShared(1);
            ready.set(isInit);
            return null;
        }

        public final void notifyError(ResponseListener listener, Exception e) {
            if (listener instanceof AdRequest$Callback) {
                AdRequest$Callback callback = (AdRequest$Callback) listener;
                String log = callback.this$0.endpoint;
                AdLoadListener adLoadListener = (AdLoadListener) callback.val$a.get();
                if (adLoadListener != null) {
                    adLoadListener.onLoadError(e);
                }
            } else if (listener != null) {
                listener.onError(0, e.getMessage());
            }
            e.getMessage();
        }

        /**
         * send data to garrevo server
         */
        public final boolean send(String token, byte[] body, String url, Map<String, String> headers, int method, ResponseListener listener) {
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

                        URL RequestUrl = new URL(token);
                        conn = (HttpURLConnection) RequestUrl.openConnection();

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
                        if (!token.contains(PlusPreferenceStore.instance.getPlusLogServerAddress())) {
                            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                            conn.setRequestProperty("Accept", "application/json");

                            conn.setRequestProperty("plusVersion", "1.3.5");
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
                        conn.setReadTimeout(NetworkConfig.getInstance().connectTimeout);

                        // set config hash version
                        if (PlusPreferenceStore.instance.getConfigHash() != null) {
                            conn.setRequestProperty("ci", PlusPreferenceStore.instance.getConfigHash());
                        }

                        // send body
                        if (method == 1) {
                            conn.connect();
                        } else if (body != null || url != null) {
                            conn.setDoOutput(true);
                            conn.setDoInput(true);

                            out = new DataOutputStream(conn.getOutputStream());

                            if (body != null) {
                                String text1 = new String(body);
                                out.write(body);
                            }
                            if (url != null) {
                                out.writeBytes(url);
                            }
                            out.flush();
                            out.close();

                        }

                        // read the response
                        int DataStatus = conn.getResponseCode();
                        String response = conn.getResponseCode() + "";
                        boolean statusCode = DataStatus == 200;
                        rv = statusCode;

                        InputStream errorStream = null;
                        if (!statusCode) {
                            errorStream = conn.getErrorStream();
                        } else {
                            errorStream = conn.getInputStream();
                        }

                        // An error status without a body has no error stream; it reads as empty.
                        inputstreamreader = new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
                        reader = new BufferedReader(inputstreamreader);
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        if (listener != null) {
                            if (statusCode) {
                                String responseBodyDebug = sb.toString();
                                listener.onSuccess(responseBodyDebug);
                            } else {
                                String responseBodyDebug = sb.toString();
                                listener.onError(DataStatus, responseBodyDebug);
                            }
                        }

                        if (statusCode) {
                            String msgDebug = " \n [" + tag + "] task completed"
                                    + " \n endPoint: " + token
                                    + " \n server responseCode: " + DataStatus
                                    + " \n server response: " + sb.toString()
                                    + " \n ";

                            if (body != null) {
                                String text1 = new String(body);
                            }
                        } else {
                            String msgDebug = " \n [" + tag + "]  task not complete"
                                    + " \n endPoint: " + token
                                    + " \n server responseCode: " + DataStatus
                                    + "\n server response: " + sb.toString();

                            if (body != null) {
                                String text1 = new String(body);
                            }


                            // retry on the configured status codes
                            if (PlusPreferenceStore.instance.getGarrevoRetryStatusCodes().contains(String.valueOf(DataStatus))) {
                                continue;
                            }
                        }

                        break;
                    } catch (Exception e) {


                        try {
                            if (i == 0) {
                                notifyError(listener, e);
                            }
                        } catch (Exception e2) {
                            notifyError(listener, e2);
                            break;
                        }
                    }
                }
            } finally {
                if (listener instanceof AdRequest$Callback) {
                    String log = ((AdRequest$Callback) listener).this$0.endpoint;
                }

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

            return rv;
        }
    }
}
