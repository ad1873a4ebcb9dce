// Stand-in for Firebase's EncodingException: a value the encoders cannot write.
package unnamed;

public class RequestEncodingException extends RuntimeException {
    public RequestEncodingException(String message) {
        super(message);
    }
}
