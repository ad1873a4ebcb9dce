// Stand-in for a transport backend's HTTP request: URL, API key and body.
package unnamed;

import java.net.URL;

public class HttpRequest {
    public URL url;
    public String apiKey;
    public Object requestBody;
}
