package arpit.com.us_air_compresser2.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the certificates of the app's servers: one key pair for every stand-in host
 * (stubs/hosts), made once by the JDK's keytool into target/stub-tls.p12. The servers of stubs/
 * present it, and this JVM trusts it, as a device trusts the real servers' certificate authority.
 */
public class StubTls {
    private static final char[] PASSWORD = "stub-tls".toCharArray();
    private static SSLContext context;

    public static synchronized SSLContext context() throws IOException {
        if (context != null)
            return context;
        File store = new File("target/stub-tls.p12");
        try {
            if (!store.exists()) {
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                        "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.example",
                        "-ext", "SAN=dns:api.example,dns:files.example,dns:orders.example,dns:smtp.live.com").inheritIO().start();
                if (keytool.waitFor() != 0)
                    throw new IOException("keytool could not make " + store);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, PASSWORD);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers are built from this one key store, so once it is made the default
            // below, this JVM trusts only the stub certificate and not the usual CA roots that a
            // device's default context trusts.
            tm.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            SSLContext.setDefault(tls);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            context = tls;
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }
}
