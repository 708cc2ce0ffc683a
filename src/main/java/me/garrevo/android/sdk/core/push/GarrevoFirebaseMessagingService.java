package me.garrevo.android.sdk.core.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.garrevo.android.sdk.core.notification.NotificationCenter;

/**
 * The app's messaging service extends this: a Garrevo push (its data holds the "garrevo" key) is
 * shown as a notification.
 */
public class GarrevoFirebaseMessagingService extends FirebaseMessagingService {

    public boolean isGarrevoMessage(RemoteMessage remoteMessage) {
        return remoteMessage.data.containsKey("garrevo");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (isGarrevoMessage(remoteMessage)) {
            // The current time, cut to an int, gives each message its own notification. Two
            // messages in the same millisecond share one.
            new NotificationCenter(this, remoteMessage.data).show((int) System.currentTimeMillis());
        }
    }
}
