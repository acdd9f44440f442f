package com.wellevia.global.base.utils;

import android.util.Base64;

import com.wellevia.global.core.utils.ServerUrls;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

/**
 * Reads values of the init config.
 */
public class ConfigHelper {

    /**
     * A config value as the SDK uses it: a path given relative to the SDK's server ("/...") becomes
     * its full address; anything else stays as it is.
     */
    public static String resolve(String value) {
        return value != null && value.startsWith("/") ? ServerUrls.getServerUrl() + value : value;
    }

    /** An email account as the back end keys it: trimmed, lower case. */
    public static String formatAccount(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The text encrypted with the config's RSA public key (Base64 of its X.509 form), as Base64;
     * "" when the key is missing or unusable.
     */
    public static String encryptByRSA(String plain, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("encryptByRSA: " + e);
            return "";
        }
    }
}
