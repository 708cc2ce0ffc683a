package com.valtavo.pnfree.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ServerActivity extends AppCompatActivity {

    public View cloudIcon;
    public ListView serverList;
    public String serverResponse;
    public String serverDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        cloudIcon = findViewById(R.id.iv_cloud);
        serverList = findViewById(R.id.server_list);
        new ServerLoader(this).load();
    }

    public static class ServerLoader {

        public final ServerActivity serverActivity;

        public ServerLoader(ServerActivity serverActivity) {
            this.serverActivity = serverActivity;
        }

        public void load() {
            RequestQueue queue = Volley.newRequestQueue(serverActivity);
            // The cache is cleared so both answers come from the network rather than an earlier
            // stored response.
            queue.getCache().clear();
            // The two requests run independently, each with its own success and error listener.
            // Which one finishes first is not fixed.
            queue.add(new StringRequest(Request.Method.GET, "https://app-backend.example/vpn//api/singleapi",
                    new ServerResponseListener(this), new ServerLookupErrorListener(this)));
            queue.add(new StringRequest(Request.Method.GET, "https://app-backend.example/vpn//api/openvpn",
                    new ServerDetailsListener(this), new ServerFallbackErrorListener(this)));
            // Volley calls this listener once for every request that finishes, so twice here,
            // whether the request succeeded or failed.
            queue.addRequestFinishedListener(new ServerCloudIconListener(this));
        }

        /**
         * Lists the "free" servers of the app-details body; a missing or broken body lists none.
         */
        public static void onLoadFinished(ServerLoader loader) {
            ArrayList<String> servers = new ArrayList<>();
            try {
                // serverResponse is null until its listener stores it; JSONObject then throws,
                // which lands in the catch. Example:
                // {"free":[{"city":"Paris","country":"France"}]} lists "Paris, France".
                JSONArray free = new JSONObject(loader.serverActivity.serverResponse).getJSONArray("free");
                for (int i = 0; i < free.length(); i++) {
                    JSONObject server = free.getJSONObject(i);
                    servers.add(server.getString("city") + ", " + server.getString("country"));
                }
            } catch (Exception e) {
                // One bad entry empties the whole list instead of showing part of it.
                servers.clear();
            }
            loader.serverActivity.serverList.setAdapter(new ArrayAdapter<>(loader.serverActivity,
                    android.R.layout.simple_list_item_1, servers));
        }
    }
}
