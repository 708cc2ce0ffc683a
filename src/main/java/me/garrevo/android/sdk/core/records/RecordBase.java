package me.garrevo.android.sdk.core.records;

import com.google.android.gms.internal.ads.zzdtn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Records are generic objects that represent events occurred during runtime
 * of library.
 */

public abstract class RecordBase {
    public Long id;
    /**
     * type of the record.
     */
    public String type;
    /**
     * value of time that event occurred
     */
    public long timestamp;
    /**
     * sequence value of the record.
     */
    public long sequence;

    /**
     * value assigned to every new record when it is created.
     */
    public long nonce;

    public abstract JSONArray toJsonArray();

    public Map<String, String> attributes;

    /**
     * A null attributes map is replaced with an empty map, so subclasses can iterate it without a
     * null check.
     */
    public RecordBase(long timestamp, long sequence, String type, Map<String,String> attributes) {
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.type = type;

        if(attributes == null) {
            this.attributes = new HashMap<>();
        } else {
            this.attributes = attributes;
        }

        // The nonce is assigned once per construction, so each new instance gets its own value
        // from zzdtn.nonce.
        nonce = zzdtn.nonce();
    }
}
