package kr.co.sysavan.ssiap.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import kr.co.sysavan.sspatcher.DebugLog;

/**
 * Checks that purchase data was signed with the private half of the app's public key.
 */
class Security {
    /**
     * False for an empty key, data or signature, and for any key or signature that does not
     * verify.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Missing input fails here, before any key parsing or decoding.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            DebugLog.logError("IabHelper", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key must be the Base64 of an X.509-encoded RSA public key.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The data is hashed as UTF-8 bytes; the same text signed in another encoding would
            // not verify.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            DebugLog.logError("IabHelper", "Signature verification failed: " + e);
            return false;
        }
    }
}
