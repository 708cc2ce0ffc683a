/*
 * Serializes a record with string attributes to a JSON array in the order id, timestamp, sequence,
 * type, attributes object, nonce.
 */
package me.garrevo.android.sdk.core.records;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttributeRecord extends RecordBase {

    public AttributeRecord(long timestamp, long sequence, String type, Map<String, String> attributes) {
        super(timestamp, sequence, type, attributes);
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

            // If copying the attributes fails, the object is left partly filled but still
            // appended, so the array keeps all six positions.
            try {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception ignored) {

            }
            array.put(json);
            array.put(nonce);
        } catch (Exception ignored) {
        }
        return array;
    }
}
