package me.garrevo.cheshmakplussdk.core.network;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

/**
 * Endpoint names built once when the class is first loaded.
 */
public class NetworkKeys {
    public final static String prefix;

    public final static String initiateEvent;

    static {
        // make sure the network configuration is loaded first
        NetworkConfig.getInstance();
        // Every key is this address with a suffix appended, e.g. prefix "X/" gives "X/initiate".
        prefix = PlusPreferenceStore.getGarrevoAddress();
        initiateEvent = prefix + "initiate";
    }
}
