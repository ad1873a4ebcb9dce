// Stand-in for a media codec utility: the MIME type a decoder of another type may also play.
package unnamed;

public final class TokenFormatter {
    private TokenFormatter() { }

    /** Dolby Vision plays on an HEVC decoder, E-AC-3 JOC on an E-AC-3 one; other types have none. */
    public static String alternateType(TokenRecord record) {
        if ("video/dolby-vision".equals(record.typeName)) {
            return "video/hevc";
        }
        return "audio/eac3-joc".equals(record.typeName) ? "audio/eac3" : null;
    }
}
