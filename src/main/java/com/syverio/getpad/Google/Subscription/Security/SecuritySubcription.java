package com.syverio.getpad.Google.Subscription.Security;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's RSA (SHA1withRSA) signature against the app's X.509 public key. A key or
 * signature that cannot be read throws IOException; a signature that does not match returns false.
 */
public class SecuritySubcription {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes() uses the platform default charset, UTF-8 on Android; signedData must have
            // been signed over those bytes.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            throw new IOException(e);
        }
    }
}
