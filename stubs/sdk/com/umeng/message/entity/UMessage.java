/* Stand-in for the Umeng push SDK's message entity: wraps the raw JSON of a push and reads its extras. */
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    private final JSONObject raw;
    public Map<String, String> extra = new HashMap<String, String>();

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject e = raw.optJSONObject("extra");
        if (e != null) {
            for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, e.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
