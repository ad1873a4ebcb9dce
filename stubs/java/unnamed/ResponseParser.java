// Stand-in for a transport backend's log response: the wait before the next request, read from JSON.
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public final long nextRequestMillis;

    private ResponseParser(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    /** Reads {"nextRequestWaitMillis": n} (n a number or numeric string; absent means 0). */
    public static ResponseParser parse(BufferedReader reader) throws IOException {
        try {
            JSONObject json = new JSONObject(reader.lines().collect(Collectors.joining("\n")));
            return new ResponseParser(json.optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
