package app.analytics;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an upload: {"key": key id, "sign": Base64 HMAC-SHA256 of the JSON with the secret,
 * "data": the JSON}.
 */
public class RequestSigner {

    public static String sign(String keyId, String secret, String json) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String sign = Base64.encodeToString(mac.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        return new JSONObject().put("key", keyId).put("sign", sign).put("data", json).toString();
    }
}
