/*
 * Checks a server's certificate chain against one certificate read through
 * MainActivity.openCertificate. The stream is parsed as X.509, and each certificate in the chain
 * has its signature verified with that certificate's public key. Any failure while loading,
 * parsing or verifying is turned into an IllegalArgumentException.
 */
package unnamed;

import com.oblara.facebookthumbsup.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class CertificateTrustManager implements X509TrustManager {

    public final void checkClientTrusted(X509Certificate chain[], String authType) throws CertificateException {
    }

    public final void checkServerTrusted(X509Certificate chain[], String authType) throws CertificateException {
        InputStream in = null;

        try {
            in = MainActivity.openCertificate();
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate ca = (X509Certificate) cf.generateCertificate(in);
            in.close();

            // every certificate of the chain must be signed by the bundled certificate
            for (X509Certificate chainCert : chain) {
                chainCert.verify(ca.getPublicKey());
            }

        } catch (Exception ex) {
            throw new IllegalArgumentException("Untrusted Certificate!");
        } finally {
            // Closes the stream when an exception left it open; after a normal run it was already
            // closed by the earlier close call.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
