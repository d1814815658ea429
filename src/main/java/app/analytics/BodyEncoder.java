/*
 * Writes the text's UTF-8 bytes through a gzip stream into an in-memory buffer and returns the
 * buffer's bytes.
 */
package app.analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips an upload body (UTF-8), as the Content-Encoding header of the uploads says.
 */
public class BodyEncoder {
    public static byte[] encode(String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(content.getBytes(StandardCharsets.UTF_8));
        // close writes the gzip trailer; reading the bytes before it would give a cut-off stream.
        gzip.close();
        return bytes.toByteArray();
    }
}
