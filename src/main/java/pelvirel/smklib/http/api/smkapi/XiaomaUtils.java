/*
 * Static helpers for the API client. generateApiParams hands body building to the XiaomaClient
 * singleton, signTopRequestNew computes the request signature over the sorted parameters, and
 * getMimeType tells an image type from its leading bytes.
 */
package pelvirel.smklib.http.api.smkapi;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import pelvirel.smklib.http.api.smkapi.xutils3.XiaomaClient;

/**
 * Signing and body helpers of the API client.
 */
public class XiaomaUtils {

    /**
     * The signed POST body of a call, built by the registered client.
     */
    public static Map<String, String> generateApiParams(ApiParameters apiParameters) throws IOException {
        return XiaomaClient.getInstance().generateApiParams(apiParameters);
    }

    /**
     * Signs the parameters in key order as key1value1key2value2...: with "hmac" an HMAC-MD5 keyed
     * by the secret, otherwise an MD5 of secret + pairs + secret. Upper-case hex.
     */
    public static String signTopRequestNew(Map<String, String> params, String secret, String signMethod) throws IOException {
        StringBuilder query = new StringBuilder();
        // Any signMethod other than exactly "hmac", including null, selects plain MD5 with the
        // secret placed around the pairs.
        boolean hmac = "hmac".equals(signMethod);
        if (!hmac) {
            query.append(secret);
        }
        // Copying into a TreeMap sorts by key in natural String order, so the result does not
        // depend on the input map's iteration order. Entries with a null value are left out.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                query.append(entry.getKey()).append(entry.getValue());
            }
        }
        try {
            byte[] bytes;
            if (hmac) {
                Mac mac = Mac.getInstance("HmacMD5");
                mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacMD5"));
                bytes = mac.doFinal(query.toString().getBytes("UTF-8"));
            } else {
                // Example: params {b=2, a=1} with secret S hash the text "Sa1b2S", while with hmac
                // the text "a1b2" is hashed under key S.
                query.append(secret);
                bytes = MessageDigest.getInstance("MD5").digest(query.toString().getBytes("UTF-8"));
            }
            StringBuilder sign = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two upper-case hex digits, so a 16-byte MD5 result gives 32
                // characters.
                sign.append(String.format("%02X", b & 0xff));
            }
            return sign.toString();
        } catch (Exception e) {
            // Algorithm, encoding and key errors all reach callers as IOException.
            throw new IOException(e);
        }
    }

    /**
     * The mime type of an image by its first bytes.
     */
    public static String getMimeType(byte[] bytes) {
        // Each check also requires enough bytes, so an empty array falls through to the
        // octet-stream result.
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        } else if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        } else if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return "image/gif";
        } else if (bytes.length > 1 && bytes[0] == 'B' && bytes[1] == 'M') {
            return "image/bmp";
        }
        return "application/octet-stream";
    }
}
