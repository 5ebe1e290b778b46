/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate as lowercase hex, reading
 * the package's signatures through the package manager. Any failure is logged and yields null.
 */
package gallalix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureHelper {

    /** SHA-1 of the app's first signing certificate in hex, or null when it can't be read. */
    public static String getSignature(Context context) {
        try {
            Signature[] signs = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signs == null || signs.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x turns each byte, negative ones included, into exactly two hex digits, so a
                // SHA-1 digest gives a 40-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            DebugLog.error("SignatureHelper", "signature", e);
            return null;
        }
    }
}
