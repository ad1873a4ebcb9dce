// Stand-in for Apache Tika's ExternalParser: feeding a stream to the external process.
package org.apache.tika.parser.external;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class ExternalParser {
    /** Copies the stream into the process's standard input, then closes that input. */
    public static void b(Process process, InputStream stream) {
        try (OutputStream out = process.getOutputStream()) {
            stream.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
