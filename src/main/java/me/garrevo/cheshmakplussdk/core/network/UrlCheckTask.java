package me.garrevo.cheshmakplussdk.core.network;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UrlCheckTask extends AsyncTask<Void, Void, Object> {

    public final UrlList urlList;
    public final int index;

    public UrlCheckTask(UrlList urlList, int index) {
        super();
        this.urlList = urlList;
        this.index = index;
    }

    @Override
    public Object doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // Throws if index is outside the array or the entry is not an object; the catch below
            // swallows that, so the task just ends with null.
            JSONObject urlObj = urlList.urls.getJSONObject(index);
            connection = (HttpURLConnection) new URL(urlObj.getString("url")).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("user-agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.75 Safari/537.36");
            connection.setConnectTimeout(NetworkConfig.getInstance().connectTimeout);
            // Redirects are followed unless the entry sets "followRedirect" to false.
            connection.setInstanceFollowRedirects(urlObj.optBoolean("followRedirect", true));
            // No body is sent: with output on, the platform's connection would send the GET as a
            // POST.
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.connect();

            // Reading the response message forces the request to complete; its value is not used.
            connection.getResponseMessage();
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                try {
                    // Disconnect runs on success and failure alike, so the connection is released
                    // even when the request threw.
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        // Always returns null, so onPostExecute always receives null.
        return null;
    }

    @Override
    public void onPostExecute(Object aVoid) {

    }
}
