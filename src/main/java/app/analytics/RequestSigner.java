/*
 * Builds the token in three steps: Base64url-encodes the header and the JSON payload, joins them
 * with a dot, then appends a dot and the encoded HMAC of that joined text. Any failure of the
 * crypto provider propagates as an exception.
 */
package app.analytics;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an upload as a compact JWT: header {"alg":"HS256","typ":"JWT","kid":keyId}, the JSON as
 * payload, and an HMAC-SHA256 of both made with the secret; each part Base64url without padding.
 */
public class RequestSigner {
    /**
     * URL-safe alphabet, one line, no '=' padding: the form each JWT part takes.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String sign(String keyId, String secret, String json) throws Exception {
        String header = "{\"alg\":\"HS256\",\"typ\":\"JWT\",\"kid\":\"" + keyId + "\"}";
        String content = encode(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encode(json.getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return content + "." + encode(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, FLAGS);
    }
}
