/*
 * Listens for a broadcast whose action matches the control-mode string (case-insensitively),
 * stores the intent's integer "code" extra as the broadcast test mode (0 when absent), then calls
 * zzdtn.a().
 */
package me.garrevo.cheshmakplussdk.core.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.zzdtn;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

public class ControlModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.andrx.manager.control.mode".equalsIgnoreCase(action)) {
            int mode = intent.getIntExtra("code", 0);
            PlusPreferenceStore.instance.setBroadcastTestMode(mode);
            zzdtn.a();
        }
    }

}
