/*
 * Computes a request signature: an HMAC-SHA256 over the URL's UTF-8 bytes, keyed with the UTF-8
 * bytes of the billing secret, written out as hex.
 */
package com.sydato.android.billing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request's URL with the device's billing secret: HMAC-SHA256, in lower-case hex.
 */
public class BillingPingSigner {

    private static final String ALGORITHM = "HmacSHA256";

    public static String sign(String uri, BillingKey key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getSecret().getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] digest = mac.doFinal(uri.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // "%02x" pads each byte to two digits and treats negative bytes as unsigned, so
                // 0x0a gives "0a" and -1 gives "ff"; the 32-byte digest always becomes 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // A missing algorithm or an unusable key becomes an unchecked exception, so callers
            // handle no checked crypto errors.
            throw new IllegalStateException(e);
        }
    }
}
