// Stand-in for Firebase Cloud Messaging's message, which no registry serves: holds the data pairs
// of one push; h() gives them as a JSON object string.
package com.google.firebase.messaging;

import org.json.JSONObject;

import java.util.Map;

public class RemoteMessage {

    public final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public String h() {
        return new JSONObject(data).toString();
    }
}
