package me.garrevo.android.sdk.core.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;
import java.util.WeakHashMap;

import me.garrevo.android.sdk.R;

/**
 * Shows a push message as a notification, then shows it again as each of its images arrives
 * (ImageLoaderThread).
 */
public class NotificationCenter implements ImageListener {

    public static final String CHANNEL_ID = "garrevo";

    /** The parts of a push message the notification shows. */
    public static class Message {
        public String template;
        public String title;
        public String summary;
    }

    public final Context context;
    public final Message message = new Message();
    public final String backgroundKey = "background";
    public final String largeIconKey = "largeIcon";
    public final String bigPictureKey = "bigPicture";
    /** Image urls of the message by key. */
    public final WeakHashMap<String, String> urls = new WeakHashMap<>();
    public RemoteViews remoteViews;
    public NotificationCompat.Builder builder;

    public NotificationCenter(Context context, Map<String, String> data) {
        this.context = context;
        message.template = data.get("template");
        message.title = data.get("title");
        message.summary = data.get("summary");
        // Only keys present in data are stored. A message with no image keys leaves the map empty
        // and starts no loader.
        for (String key : new String[]{backgroundKey, largeIconKey, bigPictureKey}) {
            if (data.get(key) != null) {
                urls.put(key, data.get(key));
            }
        }
    }

    public void show(int notificationId) {
        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Garrevo", NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.summary)
                .setAutoCancel(true);
        // Templates "4" and "5" get the custom layout with title and summary. Any other value,
        // null included, uses the standard layout.
        if ("4".equals(message.template) || "5".equals(message.template)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.ches_notification);
            remoteViews.setTextViewText(R.id.ches_title_notification, message.title);
            remoteViews.setTextViewText(R.id.ches_text_notification, message.summary);
            builder.setCustomContentView(remoteViews);
        }
        // Shown first without images. ImageLoaderThread then gets the same id, so each later post
        // replaces this notification instead of adding another.
        showNotification(notificationId);
        if (!urls.isEmpty()) {
            new ImageLoaderThread(notificationId, urls, this).start();
        }
    }

    public void showNotification(int notificationId) {
        // Posting again with the same id replaces the notification already shown.
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }
}
