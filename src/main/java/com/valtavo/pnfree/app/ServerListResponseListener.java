/*
 * Runs when the proxy request finishes, whether it succeeded or not, and turns the JSON in
 * proxyActivity.proxyResponse into ProxyItem objects for proxyActivity.loadProxies. From each
 * entry of the "data" array it copies server, port and secret. A parse failure skips loadProxies,
 * and the refresh spinner is stopped in both cases.
 */
package com.valtavo.pnfree.app;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;

import com.valtavo.pnfree.app.api_model.ProxyItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerListResponseListener implements RequestQueue.RequestFinishedListener<String> {

    public final  ProxyActivity proxyActivity;

    public ServerListResponseListener(ProxyActivity proxyActivity) {
        this.proxyActivity = proxyActivity;
    }

    @Override
    public void onRequestFinished(Request<String> response) {

        Log.i("webTag", "onRequestFinished: "+response);

        try {
            // A null or malformed proxyResponse, for example after a failed request, lands in the
            // catch, and loadProxies is not called.
            JSONObject property = new JSONObject(proxyActivity.proxyResponse);
            // Expects each "data" entry to hold id, server, port, secret, updated_at and
            // created_at. A missing key throws and drops the whole list.
            JSONArray jsonArray = property.getJSONArray("data");

            ArrayList<ProxyItem> proxyList = new ArrayList<>();// create list array

            for (int i=0;i<jsonArray.length();i++){

                JSONObject dataItem = jsonArray.getJSONObject(i);
                dataItem.getString("id");
                String server  = dataItem.getString("server");
                String port  = dataItem.getString("port");
                String secret  = dataItem.getString("secret");
                dataItem.getString("updated_at");
                dataItem.getString("created_at");

                Log.i("webTag", "server:"+1);
                ProxyItem item = new ProxyItem();
                item.port = port;
                item.secret = secret;
                item.server = server;
                // On each pass, i equals the list size, so add(i, item) appends the items in JSON
                // order.
                proxyList.add(i,item);
            }

            proxyActivity.loadProxies(proxyList);

        } catch (Exception e) {
            Log.i("webTag", "onRequestFinished: "+"catch 1");
        }

        // This sits outside the try, so the spinner stops even when parsing fails.
        proxyActivity.swipeRefresh.setRefreshing(false);
    }
}
