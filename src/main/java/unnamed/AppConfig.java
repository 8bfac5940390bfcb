/*
 * Holds global settings; enabled switches AesCipher's encryption and decryption on or off.
 */
package unnamed;

public final class AppConfig {
    public static Boolean enabled=true;
    public static String version="1";
}
