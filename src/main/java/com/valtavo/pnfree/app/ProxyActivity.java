/*
 * Screen that shows a list of proxies fetched over HTTP with Volley. onCreate builds one request
 * queue, sends the first GET and then attaches a finished-request listener; a swipe refresh sends
 * the same GET again on that queue. loadProxies sets up a vertical RecyclerView with a new adapter
 * over whatever list it is given.
 */
package com.valtavo.pnfree.app;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valtavo.pnfree.app.adapters.ProxyAdapter;
import com.valtavo.pnfree.app.api_model.ProxyItem;

import java.util.List;

public class ProxyActivity extends  AppCompatActivity {
     public RecyclerView recyclerView;
     public LinearLayoutManager layoutManager;
     public ProxyAdapter adapter;
     public SwipeRefreshLayout swipeRefresh;
    public String proxyResponse;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy);

        // The queue exists only in this local, which the refresh listener captures, so every
        // refresh request reaches the same finished listener.
        RequestQueue queue= Volley.newRequestQueue(this);
        requestProxies(queue);
        queue.addRequestFinishedListener(new ServerListResponseListener(this));

        swipeRefresh=findViewById(R.id.swifeRefresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pulling to refresh asks the proxy list again on the same queue, whose finished
            // listener shows it and stops the spinner.
            @Override
            public void onRefresh() {
                requestProxies(queue);


            }
        });

    }

    /**
     * Asks the backend for the proxy list, past the cache; the queue's finished listener shows it.
     */
    public void requestProxies(RequestQueue queue) {
        // This empties every cached entry of the queue, not only the one for this URL.
        queue.getCache().clear();
        queue.add(new StringRequest(Request.Method.GET, "https://backend.example/vpn//api/proxy",
                new ProxyResponseListener(this), new ProxyErrorListener(this)));
    }

   /**
    * Each call builds a new layout manager and adapter, so a second list replaces the one shown
    * instead of being added to it.
    */
   public void loadProxies(List<ProxyItem> proxies){
        recyclerView=findViewById(R.id.proxy_rec);
        layoutManager=new LinearLayoutManager(this,LinearLayout.VERTICAL,false);
        adapter=new ProxyAdapter(this,proxies);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //ItemAnimator
        recyclerView.setItemAnimator(new DefaultItemAnimator());



    }

}
