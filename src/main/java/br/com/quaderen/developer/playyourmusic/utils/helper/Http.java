/*
 * Fetches a URL through JsonUtil.getInputStream and reads the whole body into memory as one UTF-8
 * string.
 */
package br.com.quaderen.developer.playyourmusic.utils.helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a whole answer as text (the YouTube calls). The url goes through JsonUtil, so the server
 * setting applies here too.
 */
public class Http {

    /** The body of a GET on the url, as UTF-8 text; throws for status >= 400 or a network error. */
    public String getJson(String url) throws Exception {
        InputStream inputStream = JsonUtil.getInputStream(url);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at the end of the stream. A read may fill less than the buffer,
            // so only the first n bytes are written each time.
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the connection's stream even when reading or decoding
            // throws.
            inputStream.close();
        }
    }
}
