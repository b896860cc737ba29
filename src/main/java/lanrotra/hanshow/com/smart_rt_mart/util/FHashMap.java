/*
 * A String-keyed HashMap that can be filled from a JSONObject by copying each top-level entry.
 * Nested objects and arrays stay as org.json values rather than being converted.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FHashMap extends HashMap<String, Object> implements Serializable {
    private static final long serialVersionUID = -6994411519005423635L;

    public FHashMap() {

    }

    public FHashMap(JSONObject jsonObj) {
        Iterator<String> keys = jsonObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value;
            try {
                // A failed lookup stores null under its key, so every key of the JSONObject still
                // ends up in the map.
                value = jsonObj.get(key);
            } catch (JSONException e) {
                value = null;
                e.printStackTrace();
            }
            super.put(key, value);
        }
    }
}
