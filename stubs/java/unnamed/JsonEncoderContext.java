// Stand-in for Firebase's JSON encoder context: writes a value as JSON through the configured encoders.
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonEncoderContext {
    public final Writer writer;
    private final Map<Class<?>, Function> objectEncoders;
    private final Map<Class<?>, Function> valueEncoders;
    private final Function fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonEncoderContext(Writer writer, Map<Class<?>, Function> objectEncoders,
            Map<Class<?>, Function> valueEncoders, Function fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public void encode(Object value) throws IOException {
        writer.write(String.valueOf(toJson(value)));
    }

    public void finish() throws IOException {
        writer.flush();
    }

    private Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        Function encoder = objectEncoders.get(value.getClass());
        if (encoder == null) {
            encoder = valueEncoders.get(value.getClass());
        }
        if (encoder != null) {
            return toJson(encoder.apply(value));
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof CharSequence) {
            return value instanceof CharSequence ? value.toString() : value;
        }
        try {
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (e.getValue() != null || !ignoreNullValues) {
                        // Any key is turned into a string here, where Firebase's encoder throws on
                        // a map key that is not a String.
                        object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                    }
                }
                return object;
            }
            // A byte array becomes a JSON array of numbers here, where Firebase's encoder writes
            // it as one Base64 string.
            if (value instanceof Collection || value.getClass().isArray()) {
                Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : null;
                int n = items != null ? items.length : Array.getLength(value);
                JSONArray array = new JSONArray();
                for (int i = 0; i < n; i++) {
                    array.put(toJson(items != null ? items[i] : Array.get(value, i)));
                }
                return array;
            }
        } catch (JSONException e) {
            throw new RequestEncodingException(e.getMessage());
        }
        if (fallbackEncoder != null) {
            return toJson(fallbackEncoder.apply(value));
        }
        throw new RequestEncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
