package me.garrevo.cheshmakplussdk.advertise;

/**
 * The JavaScript bridge an ad page calls (WebViewHost adds WebViewHandler under the name "Garrevo").
 */
public interface AdInterface {
    void alert(String data);

    void sendEvent(String eventCode, String data);

    boolean isLandscape();

    boolean isPackageInstalled(String packagename);

    void action(String data);

    void clicked(String data);

    void onAdLoaded(String data);

    void onAdFailedToLoad();

    void loadInParallel(String urls);

    int getGarrevoVersion();

    int getGarrevoPlusVersion();

    void close();

    /**
     * Called from page JavaScript, on the WebView's bridge thread rather than the UI thread.
     */
    String getCarrierName();
}
