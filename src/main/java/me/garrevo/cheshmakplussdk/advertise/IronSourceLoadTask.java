/*
 * Reads the advertiser ID off the main thread, then on the main thread sets it as the IronSource
 * user ID and initializes IronSource. Initialization uses host.appKey for the given ad unit, so it
 * happens only after the ID lookup finishes.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;

public class IronSourceLoadTask extends AsyncTask<Void, Void, String> {
    public final IronSourceAd host;
    public final Activity activity;
    public final IronSource.AD_UNIT adUnit;

    public IronSourceLoadTask(IronSourceAd host, Activity activity, IronSource.AD_UNIT adUnit) {
        this.host = host;
        this.activity = activity;
        this.adUnit = adUnit;
    }

    @Override
    public String doInBackground(Void... voids) {
        // The lookup runs in doInBackground, off the main thread; its result arrives in
        // onPostExecute.
        return IronSource.getAdvertiserId(activity.getApplicationContext());
    }

    @Override
    public void onPostExecute(String adId) {
        // TextUtils.isEmpty catches both null and "", and in either case the literal "userId" is
        // used instead.
        IronSource.setUserId(TextUtils.isEmpty(adId) ? "userId" : adId);
        IronSource.init(activity, host.appKey, adUnit);
    }
}
