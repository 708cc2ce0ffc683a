package com.valtavo.pnfree.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.pnfree.app.R;
import com.valtavo.pnfree.app.api_model.ProxyItem;

import java.util.List;

/**
 * Shows the list it was given, not a copy. Change the list, then notify the adapter.
 */
public class ProxyAdapter extends RecyclerView.Adapter<ProxyAdapter.ProxyHolder> {

    public final Context context;
    public final List<ProxyItem> items;

    public ProxyAdapter(Context context, List<ProxyItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ProxyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new ProxyHolder(LayoutInflater.from(context).inflate(R.layout.item_proxy, parent, false));
    }

    @Override
    public void onBindViewHolder(ProxyHolder holder, int position) {
        ProxyItem item = items.get(position);
        holder.server.setText(item.server);
        // port is a String. An int passed to setText would be read as a string resource id.
        holder.port.setText(item.port);
        holder.secret.setText(item.secret);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ProxyHolder extends RecyclerView.ViewHolder {
        public final TextView server;
        public final TextView port;
        public final TextView secret;

        public ProxyHolder(View view) {
            super(view);
            server = view.findViewById(R.id.tv_server);
            port = view.findViewById(R.id.tv_port);
            secret = view.findViewById(R.id.tv_secret);
        }
    }
}
