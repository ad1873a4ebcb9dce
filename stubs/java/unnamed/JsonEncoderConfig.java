// Stand-in for Firebase's JsonDataEncoderBuilder settings: encoders by class, fallback, null handling.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class JsonEncoderConfig {
    /** Turn an object into a Map of its fields. */
    public final Map<Class<?>, Function> objectEncoders = new HashMap<>();
    /** Turn an object into one JSON value. */
    public final Map<Class<?>, Function> valueEncoders = new HashMap<>();
    public Function fallbackEncoder;
    public boolean ignoreNullValues;
}
