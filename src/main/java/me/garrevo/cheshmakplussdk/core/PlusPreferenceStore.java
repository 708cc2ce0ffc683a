package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;

/**
 * The SDK's settings: one instance over the same preferences file that eventlib's GarrevoStorage
 * reads, so values the Garrevo SDK stores there (config hash, app key, endpoints, initiate flag)
 * and values RemoteConfig stores here (events type, log server) are seen by both.
 */
public class PlusPreferenceStore {
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    public static PlusPreferenceStore instance;
    public SharedPreferences preferences;

    /**
     * Keys that RemoteConfig sets from the config's db, bgc, lg, types and event parts; clearAll
     * removes them. The network ids stay, so RemoteConfig can keep a still-listed id.
     */
    static final String[] CONFIG_KEYS = {"PLUS_DB_ENABLE", "BACKGROUND_CHECK_ENABLE", "PLUS_LOG_STATUS",
            "PLUS_LOG_LEVEL", "LOG_SERVER_ADDRESS", "EVENTS_TYPE", "TIME_LIMIT_TO_LOAD_ADS",
            "INTERSTITIAL_FREQUENCY_CAPPING", "INTERSTITIAL_FREQUENCY_CAPPING_COUNT",
            "in_MXT", "in_SHOW_TYPE", "in_SHOW_ORDER", "bn_MXT", "bn_SHOW_TYPE", "bn_SHOW_ORDER",
            "rw_MXT", "rw_SHOW_TYPE", "rw_SHOW_ORDER", "mr_MXT", "mr_SHOW_TYPE", "mr_SHOW_ORDER",
            "nb_MXT", "nb_SHOW_TYPE", "nb_SHOW_ORDER"};

    /**
     * Opens the file directly; getInstance is the path that also sets up GarrevoStorage, which the
     * static readers below need.
     */
    public PlusPreferenceStore(Context context) {
        preferences = context.getSharedPreferences("garrevo_storage_preference", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context counts, and only its application context is kept, so the
     * static instance holds no activity. GarrevoStorage.instance is created here too if still
     * null, because the getGarrevo readers dereference it without a check.
     */
    public static synchronized PlusPreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PlusPreferenceStore(context.getApplicationContext());
        }
        if (GarrevoStorage.instance == null) {
            GarrevoStorage.instance = new GarrevoStorage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keys outside CONFIG_KEYS survive: the network ids, DEVICE_ID, PLUS_CONFIG,
     * BROADCAST_TEST_MODE, ADS_USED and the last-show time and count. Removed keys read as their
     * defaults again, e.g. bn_MXT as 2000.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : CONFIG_KEYS) {
            editor.remove(key);
        }
        // All removals go in one commit, so no reader in the process sees only some of them gone;
        // commit() writes before returning.
        editor.commit();
    }

    // Values of the Garrevo SDK, read where GarrevoStorage reads them

    public static String getGarrevoAddress() {
        // Read straight from GarrevoStorage's preferences field; empty when unset.
        return GarrevoStorage.instance.preferences.getString("GARREVO_ADDRESS", "");
    }

    public static String getGarrevoEndpoints() {
        return GarrevoStorage.instance.getEndPoints();
    }

    public static int getGarrevoRequestTimeout() {
        return GarrevoStorage.instance.getRequestTimeout();
    }

    public static int getGarrevoEndpointCacheLifetime() {
        return GarrevoStorage.instance.getEndpointCacheLifetime();
    }

    public static String getGarrevoEndpointOrder() {
        return GarrevoStorage.instance.getEndpointOrder();
    }

    public static long getGarrevoConfigurationLastUpdateTimeStamp() {
        return GarrevoStorage.instance.getConfigLastUpdateTimeStamp();
    }

    /**
     * Read back through GarrevoStorage, while setPlusLogServerAddress writes LOG_SERVER_ADDRESS
     * into this store's preferences.
     */
    public static String getPlusLogServerAddress() {
        return GarrevoStorage.instance.getLogServerAddress();
    }

    public String getGarrevoRetryStatusCodes() {
        return GarrevoStorage.instance.getRetryStatusCodes();
    }

    public String getConfigHash() {
        return GarrevoStorage.instance.getConfigHash();
    }

    public String getAppKeyPreference() {
        return GarrevoStorage.instance.getApplicationID();
    }

    public boolean isInitiate() {
        return GarrevoStorage.instance.isInitiated();
    }

    public String getDeviceId() {
        // Empty when unset; this class has no setter for DEVICE_ID.
        return preferences.getString("DEVICE_ID", "");
    }

    // The plus config and what RemoteConfig takes from it

    public String getPlusConfig() {
        // null rather than empty when nothing is stored, so a missing config can be told apart
        // from an empty one.
        return preferences.getString("PLUS_CONFIG", null);
    }

    public boolean isPlusDbEnable() {
        return preferences.getBoolean("PLUS_DB_ENABLE", false);
    }

    public void setPlusDbEnable(boolean enable) {
        // Like every setter here, writes with commit(), synchronously on the calling thread, and
        // drops its success result.
        preferences.edit().putBoolean("PLUS_DB_ENABLE", enable).commit();
    }

    public boolean isBackgroundCheckEnable() {
        // Defaults to true, so the check is on before any config arrives and again after clearAll.
        return preferences.getBoolean("BACKGROUND_CHECK_ENABLE", true);
    }

    public void setBackgroundCheckEnable(boolean enable) {
        preferences.edit().putBoolean("BACKGROUND_CHECK_ENABLE", enable).commit();
    }

    public boolean getPlusLogStatus() {
        return preferences.getBoolean("PLUS_LOG_STATUS", false);
    }

    public void setPlusLogStatus(boolean status) {
        preferences.edit().putBoolean("PLUS_LOG_STATUS", status).commit();
    }

    public String getPlusLogLevel() {
        // Defaults to "error" when unset or cleared.
        return preferences.getString("PLUS_LOG_LEVEL", "error");
    }

    public void setPlusLogLevel(String level) {
        preferences.edit().putString("PLUS_LOG_LEVEL", level).commit();
    }

    public void setPlusLogServerAddress(String url) {
        preferences.edit().putString("LOG_SERVER_ADDRESS", url).commit();
    }

    public void setEventsType(String type) {
        preferences.edit().putString("EVENTS_TYPE", type).commit();
    }

    public void setBroadcastTestMode(long mode) {
        // Not in CONFIG_KEYS, so clearAll keeps it; this class has no getter for it.
        preferences.edit().putLong("BROADCAST_TEST_MODE", mode).commit();
    }

    // Per ad type: in, bn, rw, mr, nb

    public void setInterstitialMxt(long mxt) {
        preferences.edit().putLong("in_MXT", mxt).commit();
    }

    public String getInterstitialShowType() {
        // Interstitials default to "wf"; the other four types default to "pr".
        return preferences.getString("in_SHOW_TYPE", "wf");
    }

    public void setInterstitialShowType(String type) {
        preferences.edit().putString("in_SHOW_TYPE", type).commit();
    }

    public String getInterstitialShowOrder() {
        // Every type's show order reads empty when unset or cleared.
        return preferences.getString("in_SHOW_ORDER", "");
    }

    public void setInterstitialShowOrder(String order) {
        preferences.edit().putString("in_SHOW_ORDER", order).commit();
    }

    public long getBannerMxt() {
        // Banner, mrec and native default to 2000; rewarded defaults to 10000, five times as much.
        return preferences.getLong("bn_MXT", 2000L);
    }

    public void setBannerMxt(long mxt) {
        preferences.edit().putLong("bn_MXT", mxt).commit();
    }

    public String getBannerShowType() {
        return preferences.getString("bn_SHOW_TYPE", "pr");
    }

    public void setBannerShowType(String type) {
        preferences.edit().putString("bn_SHOW_TYPE", type).commit();
    }

    public String getBannerShowOrder() {
        return preferences.getString("bn_SHOW_ORDER", "");
    }

    public void setBannerShowOrder(String order) {
        preferences.edit().putString("bn_SHOW_ORDER", order).commit();
    }

    public long getRewardedMxt() {
        return preferences.getLong("rw_MXT", 10000L);
    }

    public void setRewardedMxt(long mxt) {
        preferences.edit().putLong("rw_MXT", mxt).commit();
    }

    public String getRewardedShowType() {
        return preferences.getString("rw_SHOW_TYPE", "pr");
    }

    public void setRewardedShowType(String type) {
        preferences.edit().putString("rw_SHOW_TYPE", type).commit();
    }

    public String getRewardedShowOrder() {
        return preferences.getString("rw_SHOW_ORDER", "");
    }

    public void setRewardedShowOrder(String order) {
        preferences.edit().putString("rw_SHOW_ORDER", order).commit();
    }

    public long getMrecMxt() {
        return preferences.getLong("mr_MXT", 2000L);
    }

    public void setMrecMxt(long mxt) {
        preferences.edit().putLong("mr_MXT", mxt).commit();
    }

    public String getMrecShowType() {
        return preferences.getString("mr_SHOW_TYPE", "pr");
    }

    public void setMrecShowType(String type) {
        preferences.edit().putString("mr_SHOW_TYPE", type).commit();
    }

    public String getMrecShowOrder() {
        return preferences.getString("mr_SHOW_ORDER", "");
    }

    public void setMrecShowOrder(String order) {
        preferences.edit().putString("mr_SHOW_ORDER", order).commit();
    }

    public long getNativeMxt() {
        return preferences.getLong("nb_MXT", 2000L);
    }

    public void setNativeMxt(long mxt) {
        preferences.edit().putLong("nb_MXT", mxt).commit();
    }

    public String getNativeShowType() {
        return preferences.getString("nb_SHOW_TYPE", "pr");
    }

    public void setNativeShowType(String type) {
        preferences.edit().putString("nb_SHOW_TYPE", type).commit();
    }

    public String getNativeShowOrder() {
        return preferences.getString("nb_SHOW_ORDER", "");
    }

    public void setNativeShowOrder(String order) {
        preferences.edit().putString("nb_SHOW_ORDER", order).commit();
    }

    // Frequency capping, load limit and the times and counts of shown ads

    public long getInterstitialFrequencyCapping() {
        // Both capping values default to 0 when unset or cleared.
        return preferences.getLong("INTERSTITIAL_FREQUENCY_CAPPING", 0L);
    }

    public void setInterstitialFrequencyCapping(long timePeriod) {
        preferences.edit().putLong("INTERSTITIAL_FREQUENCY_CAPPING", timePeriod).commit();
    }

    public int getInterstitialFrequencyCappingCount() {
        return preferences.getInt("INTERSTITIAL_FREQUENCY_CAPPING_COUNT", 0);
    }

    public void setInterstitialFrequencyCappingCount(int count) {
        preferences.edit().putInt("INTERSTITIAL_FREQUENCY_CAPPING_COUNT", count).commit();
    }

    public long getTimeLimitToLoadAds() {
        // Defaults to 5000 when unset or cleared.
        return preferences.getLong("TIME_LIMIT_TO_LOAD_ADS", 5000L);
    }

    public void setTimeLimitToLoadAds(long timeLimit) {
        preferences.edit().putLong("TIME_LIMIT_TO_LOAD_ADS", timeLimit).commit();
    }

    public long getLastInterstitialShow() {
        // 0 until a show is stored. This time and its count are outside CONFIG_KEYS, so clearAll
        // keeps them.
        return preferences.getLong("LAST_INTERSTITIAL_SHOW", 0L);
    }

    public void setLastInterstitialShow(long time) {
        preferences.edit().putLong("LAST_INTERSTITIAL_SHOW", time).commit();
    }

    public int getLastInterstitialShowCount() {
        return preferences.getInt("LAST_INTERSTITIAL_SHOW_COUNT", 0);
    }

    public void setLastInterstitialShowCount(int count) {
        preferences.edit().putInt("LAST_INTERSTITIAL_SHOW_COUNT", count).commit();
    }

    /**
     * LAST_AD_SHOW_TIME, AD_SHOW_INTERVAL and ADVERTISE_STATE have no setters in this class;
     * ADVERTISE_STATE reads true until something stores false.
     */
    public long getLastAdShowTime() {
        return preferences.getLong("LAST_AD_SHOW_TIME", 0L);
    }

    public long getAdShowInterval() {
        return preferences.getLong("AD_SHOW_INTERVAL", 0L);
    }

    public boolean getAdvertiseState() {
        return preferences.getBoolean("ADVERTISE_STATE", true);
    }

    public void markAdsUsed() {
        // Only ever sets ADS_USED to true; nothing in this class reads or clears it.
        preferences.edit().putBoolean("ADS_USED", true).commit();
    }

    // Ad network ids and unit lists

    public String getGoogleAdsApplicationId() {
        // Every id getter here returns empty, not null, when the id was never stored.
        return preferences.getString("GOOGLE_ADS_APPLICATION_ID", "");
    }

    public void setGoogleAdsApplicationId(String id) {
        preferences.edit().putString("GOOGLE_ADS_APPLICATION_ID", id).commit();
    }

    public String getGoogleAdsBannerUnitId() {
        return preferences.getString("GOOGLE_ADS_BANNER_UNIT_ID", "");
    }

    public void setGoogleAdsBannerUnitId(String units) {
        preferences.edit().putString("GOOGLE_ADS_BANNER_UNIT_ID", units).commit();
    }

    public String getGoogleAdsInterstitialUnitId() {
        return preferences.getString("GOOGLE_ADS_INTERSTITIAL_UNIT_ID", "");
    }

    public void setGoogleAdsInterstitialUnitId(String units) {
        preferences.edit().putString("GOOGLE_ADS_INTERSTITIAL_UNIT_ID", units).commit();
    }

    public String getGoogleAdsRewardedUnitId() {
        return preferences.getString("GOOGLE_ADS_REWARDED_UNIT_ID", "");
    }

    public void setGoogleAdsRewardedUnitId(String units) {
        preferences.edit().putString("GOOGLE_ADS_REWARDED_UNIT_ID", units).commit();
    }

    public String getGoogleAdsNativeUnitId() {
        return preferences.getString("GOOGLE_ADS_NATIVE_UNIT_ID", "");
    }

    public void setGoogleAdsNativeUnitId(String units) {
        preferences.edit().putString("GOOGLE_ADS_NATIVE_UNIT_ID", units).commit();
    }

    public String getGoogleAdsMrecUnitId() {
        return preferences.getString("GOOGLE_ADS_MREC_UNIT_ID", "");
    }

    public void setGoogleAdsMrecUnitId(String units) {
        preferences.edit().putString("GOOGLE_ADS_MREC_UNIT_ID", units).commit();
    }

    public String getUnityAdsGameId() {
        return preferences.getString("UNITY_ADS_GAME_ID", "");
    }

    public void setUnityAdsGameId(String id) {
        preferences.edit().putString("UNITY_ADS_GAME_ID", id).commit();
    }

    public String getUnityAdsBannerId() {
        return preferences.getString("UNITY_ADS_BANNER_ID", "");
    }

    public void setUnityAdsBannerId(String id) {
        preferences.edit().putString("UNITY_ADS_BANNER_ID", id).commit();
    }

    public String getUnityAdsInterstitialId() {
        return preferences.getString("UNITY_ADS_INTERSTITIAL_ID", "");
    }

    public void setUnityAdsInterstitialId(String id) {
        preferences.edit().putString("UNITY_ADS_INTERSTITIAL_ID", id).commit();
    }

    public String getUnityAdsRewardedId() {
        return preferences.getString("UNITY_ADS_REWARDED_ID", "");
    }

    public void setUnityAdsRewardedId(String id) {
        preferences.edit().putString("UNITY_ADS_REWARDED_ID", id).commit();
    }

    public String getChartboostAdsAppId() {
        return preferences.getString("CHARTBOOST_ADS_APP_ID", "");
    }

    public void setChartboostAdsAppId(String id) {
        preferences.edit().putString("CHARTBOOST_ADS_APP_ID", id).commit();
    }

    public String getChartboostAdsAppSignature() {
        return preferences.getString("CHARTBOOST_ADS_APP_SIGNATURE", "");
    }

    public void setChartboostAdsAppSignature(String signature) {
        preferences.edit().putString("CHARTBOOST_ADS_APP_SIGNATURE", signature).commit();
    }

    public String getIronSourceAppKey() {
        return preferences.getString("IRONSOURCE_APP_KEY", "");
    }

    public void setIronSourceAppKey(String key) {
        preferences.edit().putString("IRONSOURCE_APP_KEY", key).commit();
    }
}
