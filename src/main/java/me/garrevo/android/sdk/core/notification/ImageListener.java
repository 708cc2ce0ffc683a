/*
 * Empty marker type; ImageLoaderThread casts its listener to NotificationCenter.
 */
package me.garrevo.android.sdk.core.notification;

public interface ImageListener {
}
