/*
 * Encrypts strings to Base64 AES/CBC ciphertext and decrypts them back, using one fixed key and IV
 * that hexToBytes builds from hex. Both directions return the input unchanged when
 * AppConfig.enabled is false. encrypt also passes empty text through, and decrypt passes through
 * anything shorter than minLength.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    /**
     * One 16-byte AES block Base64-encodes to 24 characters, the shortest text encrypt can
     * produce, so shorter input cannot be its ciphertext.
     */
    private int minLength=24;

    public static String encrypt(String cleartext) {
        if (AppConfig.enabled && cleartext.length() > 0) {
            // The key's 64 hex digits give 32 bytes, and the IV's 32 digits give the 16 bytes that
            // CBC needs.
            byte[] rawKey = hexToBytes("f188c2f6176602368ab346d0b40f1098ed350c3c46595e9981a8db1db9d865b7");
            byte[] iv = hexToBytes("3066546c3043314e614c4b764f433338");
            byte[] result;
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES/CBC/PKCS5Padding");
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                // getBytes here and new String in decrypt both use the platform default charset,
                // so text round-trips exactly only under the same default.
                result = cipher.doFinal(cleartext.getBytes());
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return Base64.encodeToString(result, Base64.NO_WRAP);
        }
        return cleartext;
    }

    public final String decrypt(String encrypted) {
        if (AppConfig.enabled && encrypted.length() >= minLength) {
            byte[] rawKey = hexToBytes("f188c2f6176602368ab346d0b40f1098ed350c3c46595e9981a8db1db9d865b7");
            byte[] iv = hexToBytes("3066546c3043314e614c4b764f433338");
            byte[] result;
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES/CBC/PKCS5Padding");
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                byte[] enc = Base64.decode(encrypted, Base64.NO_WRAP);
                result = cipher.doFinal(enc);
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            // null when the text does not decrypt
            return result == null ? null : new String(result);
        }
        return encrypted;
    }

    private static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of digits forms one byte from the high digit shifted left four plus the
            // low digit, so "a5" gives 10*16+5 = 165, stored as -91.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
