/*
 * Record carrying a list of tags, serialized as id, timestamp, sequence, type, an object with the
 * tags, then nonce.
 */
package me.garrevo.android.sdk.core.records;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible to handle and update its tags information to servers.
 */
public class TagsRecord extends RecordBase {

    public final List<String> tags;

    public TagsRecord(long timestamp, long sequence, String type, List<String> tags) {
        super(timestamp, sequence, type, null);
        this.tags = tags;
    }

    @Override
    public JSONArray toJsonArray() {

        JSONArray array = new JSONArray();

        try {
            array.put(id);
            array.put(timestamp);
            array.put(sequence);
            array.put(type);
            JSONObject json = new JSONObject();

            // With null tags the object stays empty, with no "tags" key.
            if (tags != null) {
                List<String> value = tags;
                List<String> qValue = new ArrayList();
                if(value != null) {
                    for(String s : value){
                        // Each tag is JSON-quoted before the list is joined.
                        qValue.add(JSONObject.quote(s));
                    }
                }

                // List.toString gives one string: tags a and b yield the text ["a", "b"], not a
                // JSON array.
                json.put("tags", qValue.toString());
            }

            array.put(json);

            array.put(nonce);

        } catch (Exception ignored) {
        }

        return array;
    }
}
