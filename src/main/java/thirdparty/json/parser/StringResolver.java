package thirdparty.json.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the string values of one JSON object, such as the country lookup's answer or the remote
 * config.
 */
public class StringResolver {
    private final JSONObject json;

    public StringResolver(String source) throws JSONException {
        json = new JSONObject(source);
    }

    /**
     * Returns the value of key as text, or null when the key is missing or null.
     */
    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
