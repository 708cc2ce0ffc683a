package me.garrevo.cheshmakplussdk.eventlib.core.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The events server's answer, {"codes": [...]}.
 */
public class ServerResponse {
    public List<String> codes = new ArrayList<>();

    public ServerResponse(String data) throws JSONException {
        // A missing or non-array "codes" leaves codes empty; a body that isn't a JSON object
        // throws.
        JSONArray array = new JSONObject(data).optJSONArray("codes");
        for (int i = 0; array != null && i < array.length(); i++) {
            codes.add(array.getString(i));
        }
    }
}
