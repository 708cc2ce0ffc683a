// Stand-in for OMID's JSON helper (OMID's other packages are not served): whether two states are
// equal, key by key and element by element, in any key order.
package com.iab.omid.library.ironsrc.d;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {
    /** Whether the two states hold the same keys and values; two nulls are equal. */
    public static boolean b(JSONObject x, JSONObject y) {
        if (x == null || y == null) {
            return x == y;
        }
        if (x.length() != y.length()) {
            return false;
        }
        for (Iterator<String> keys = x.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!y.has(key) || !same(x.opt(key), y.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object x, Object y) {
        if (x instanceof JSONObject && y instanceof JSONObject) {
            return b((JSONObject) x, (JSONObject) y);
        }
        if (x instanceof JSONArray && y instanceof JSONArray) {
            JSONArray p = (JSONArray) x, q = (JSONArray) y;
            if (p.length() != q.length()) {
                return false;
            }
            for (int i = 0; i < p.length(); i++) {
                if (!same(p.opt(i), q.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        return java.util.Objects.equals(x, y);
    }
}
