package com.valtavo.pnfree.app.api_model;

/**
 * Every field is a String, port included, so the adapter can pass each one straight to setText.
 */
public class ProxyItem {
    public String server;
    public String port;
    public String secret;
}
