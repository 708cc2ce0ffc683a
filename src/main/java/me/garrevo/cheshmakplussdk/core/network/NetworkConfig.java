package me.garrevo.cheshmakplussdk.core.network;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

/**
 * Process-wide network settings read once from PlusPreferenceStore; only connectTimeout is kept.
 */
public class NetworkConfig {
    public static volatile NetworkConfig instance;
    public int connectTimeout;

    public NetworkConfig() {
        PlusPreferenceStore.getGarrevoEndpoints();
        // Read once at construction, so a later change in the store is not seen by the existing
        // instance.
        final int connectTimeout = PlusPreferenceStore.getGarrevoRequestTimeout();
        PlusPreferenceStore.getGarrevoEndpointCacheLifetime();
        PlusPreferenceStore.getGarrevoEndpointOrder();
        PlusPreferenceStore.getGarrevoConfigurationLastUpdateTimeStamp();
        PlusPreferenceStore.getPlusLogServerAddress();

        this.connectTimeout = connectTimeout;
    }


    /**
     * Double-checked creation on a volatile field; only the first caller builds the instance, later
     * callers get the same whole one.
     */
    public static NetworkConfig getInstance() {
        if (instance == null)
            synchronized (NetworkConfig.class) {
                if (instance == null)
                    instance = new NetworkConfig();
            }
        return instance;
    }
}
