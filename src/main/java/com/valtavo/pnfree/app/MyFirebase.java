/*
 * Push receiver that lets the Garrevo base service handle its own messages first. It then reads a
 * username from the message's customData JSON and opens that profile in the Instagram app, falling
 * back to a plain VIEW intent for the profile page. Messages not recognised as Garrevo pushes are
 * only logged, and so are errors while parsing or launching.
 */
package com.valtavo.pnfree.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import me.garrevo.android.sdk.core.push.GarrevoFirebaseMessagingService;

import org.json.JSONObject;

//Extend GarrevoFirebaseMessagingService
@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class MyFirebase extends GarrevoFirebaseMessagingService {

    /**
     * Handles only Garrevo pushes; any other message is only logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String webTag1= "webTag1";
        String log;
        if (isGarrevoMessage(remoteMessage)) {
            super.onMessageReceived(remoteMessage);

            JSONObject object = null;
            try {
                // The string from h() must be JSON with a customData field that is itself a JSON
                // string holding username. A missing key or bad JSON throws and ends in the catch
                // below.
                object = new JSONObject(remoteMessage.h());
                Log.i(webTag1, "object: " + object);
                JSONObject data = new JSONObject(object.getString("customData"));
                Log.i(webTag1, "data: " + data);
                String url = data.getString("username");
                Log.i(webTag1,"url: "+ url);
                Uri uri = Uri.parse("http://instagram.com/_u/" + url);
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Pinning the package sends the /_u/ link to the Instagram app; if that app is
                // absent, startActivity throws ActivityNotFoundException.
                instagramIntent.setPackage("com.instagram.android");

                // NEW_TASK is required because a service has no activity task to launch into.
                instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {

                    startActivity(instagramIntent);

                } catch (ActivityNotFoundException e) {
                    Intent intent= new Intent(Intent.ACTION_VIEW , Uri.parse("http://instagram.com/" + url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Returns early so the final log line is written only for failures and
                // non-Garrevo messages.
                return;

            } catch (Exception e) {

                e.printStackTrace();
                Log.i(webTag1,"onMessageReceived  3 ");
                log="onMessageReceived: "+e;
            }

        }
        else {
            log="onMessageReceived  0 ";
        }

        Log.i(webTag1, log);
    }




}
