/*
 * Marker interface with no methods, used as the type of BannerHolder.config and of the dialog
 * config passed to InterstitialWebView.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface AdDialog {

}
