package me.garrevo.android.sdk.core.records;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void eachRecordKeepsItsPositionalLayout() throws Exception {
        AttributeRecord attributes = new AttributeRecord(10L, 2L, "attr", Collections.singletonMap("k", "v"));
        attributes.id = 7L;
        // Pins the position of each field: id, the two longs, name, attribute map, nonce.
        assertEquals("[7,10,2,\"attr\",{\"k\":\"v\"}," + attributes.nonce + "]", attributes.toJsonArray().toString());

        TagsRecord tags = new TagsRecord(10L, 2L, "tags", Arrays.asList("a", "b"));
        tags.id = 8L;
        // The tag list goes in as one string under "tags", not as a nested JSON array.
        assertEquals("[8,10,2,\"tags\",{\"tags\":\"[\\\"a\\\", \\\"b\\\"]\"}," + tags.nonce + "]", tags.toJsonArray().toString());

        ErrorRecord error = new ErrorRecord(10L, 2L, "err", new IllegalStateException("outer", new RuntimeException("inner")));
        JSONArray array = error.toJsonArray();
        // Error records lay out differently: nonce at 3, message and trace at 4 and 5, cause
        // message and trace at 6 and 7, hash at 8, name last at 9.
        assertEquals(error.nonce, array.getLong(3));
        assertEquals("outer", array.getString(4));
        assertEquals(error.stackTrace.length(), array.getJSONArray(5).length());
        assertEquals("inner", array.getString(6));
        assertEquals(error.causeStackTrace.length(), array.getJSONArray(7).length());
        assertEquals(error.stackHash, array.getString(8));
        assertEquals("err", array.getString(9));
    }
}
