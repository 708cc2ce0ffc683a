package me.garrevo.cheshmakplussdk.advertise;

/**
 * Receives the ad server's answer to a NetworkManager request.
 */
public interface AdLoadListener {
    /**
     * content is the body as received. AdRequestCallback also passes bodies that came with an
     * error status.
     */
    void onContentReceived(String content);

    void onLoadError(Exception e);
}
