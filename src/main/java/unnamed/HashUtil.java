/*
 * Hashing helper that turns a string into a fixed-width hex digest.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    /**
     * SHA-1 of the string's UTF-8 bytes, as 40 lower-case hex digits.
     */
    public static String hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        // BigInteger drops leading zero bytes, so the zero padding keeps the width at 40; signum 1
        // keeps the value non-negative.
        return String.format("%040x", new BigInteger(1, digest));
    }
}
