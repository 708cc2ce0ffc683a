/*
 * Reads the IronSource app key from the preference store at construction, so
 * PlusPreferenceStore.instance must already be set. initialize validates the integration, runs an
 * IronSourceLoadTask for this object and the ad unit, enables network-state tracking, then calls
 * IronSource.onResume.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

public class IronSourceAd {

    public String appKey = PlusPreferenceStore.instance.getIronSourceAppKey();
    public String networkName = "IronSource";
    public AdEventListener eventListener;
    public long timeoutMs = 3000;

    public IronSourceAd() {
    }

    public final void initialize(Activity activity, IronSource.AD_UNIT adUnit) {
        IntegrationHelper.validateIntegration(activity);
        new IronSourceLoadTask(this, activity, adUnit).execute();
        IronSource.shouldTrackNetworkState(activity.getApplicationContext(), true);
        IronSource.onResume(activity);
    }

}
