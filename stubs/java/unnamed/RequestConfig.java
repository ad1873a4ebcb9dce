// Stand-in for a transport backend's settings: read timeout and the encoder of request bodies.
package unnamed;

public class RequestConfig {
    public int readTimeout;
    public Encoder dataEncoder;

    public static class Encoder {
        public Object value;
    }
}
