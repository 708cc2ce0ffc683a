/*
 * Downloads notification images on a separate thread and applies them to a NotificationCenter's
 * notification. run() opens each URL in the key-to-URL map and decodes it to a Bitmap, skipping
 * any that fail. It then matches each key against the center's background, large-icon and
 * big-picture keys. Templates "4" and "5" put images into the center's remote views, and any other
 * template sets them on the builder.
 */
package me.garrevo.android.sdk.core.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import me.garrevo.android.sdk.R;

public class ImageLoaderThread extends Thread {
    public ImageListener listener;
    public WeakHashMap<String, String> urls;
    public final int notificationId;

    public ImageLoaderThread(int notificationId, WeakHashMap<String, String> urls, ImageListener listener) {
        this.listener = listener;
        this.urls = urls;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        // Bitmaps are stored under the same keys as urls, so they can later be matched against
        // NotificationCenter's key fields.
        WeakHashMap<Object, Bitmap> listBitmap = new WeakHashMap<>();
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            try {
                Object icon = entry.getKey();
                String url = entry.getValue();
                URL img_url = new URL(url);
                try (InputStream imageStream = img_url.openStream()) {
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // stored under the key.
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    listBitmap.put(icon, bitmap);
                }
            } catch (Exception ignored) {
            }
        }
        if (listener != null) {
            // The listener must be a NotificationCenter, and this cast sits before the try below.
            NotificationCenter notificationCenter = (NotificationCenter) listener;
            try {
                for (Map.Entry<Object, Bitmap> entry : listBitmap.entrySet()) {
                    if ("4".equals(notificationCenter.message.template)
                            || "5".equals(notificationCenter.message.template)) {
                        // A null key field on the center throws here, and the catch then stops all
                        // remaining entries.
                        if (notificationCenter.backgroundKey.equals(entry.getKey())) {
                            notificationCenter.remoteViews.setBitmap(R.id.ches_background_notification, "setImageBitmap", entry.getValue());
                        }
                        if (notificationCenter.largeIconKey.equals(entry.getKey())) {
                            notificationCenter.remoteViews.setBitmap(R.id.ches_large_icon_notification, "setImageBitmap", entry.getValue());
                        }
                    } else {
                        if (notificationCenter.largeIconKey.equals(entry.getKey())) {
                            notificationCenter.builder.setLargeIcon(entry.getValue());
                        }
                        if (notificationCenter.bigPictureKey.equals(entry.getKey())) {
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                            style.setBigContentTitle(notificationCenter.message.title);
                            style.setSummaryText(notificationCenter.message.summary);
                            style.bigPicture(entry.getValue());
                            notificationCenter.builder.setStyle(style);
                        }
                    }
                    // Runs once per downloaded image: with three images, the notification is
                    // posted three times, each with the images applied so far. With none it is
                    // never shown.
                    notificationCenter.showNotification(notificationId);
                }

            } catch (Exception ignored) {
            }
        }
    }
}
