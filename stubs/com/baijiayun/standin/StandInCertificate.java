// Stand-in for the certificate of the API hosts, which can't be had: a self-signed certificate for
// 127.0.0.1, made once per run with the JDK's keytool. The playback/VOD and live-room API hosts are
// always called over https (PlayerDataLoader.initHosts, LPSDKContextImpl.initHostsWeb), so the
// stand-in servers serve their APIs with this certificate and make it the JVM's trusted one
// (javax.net.ssl.trustStore), which OkHttp clients built afterwards read.
package com.baijiayun.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInCertificate {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static SSLContext serverContext;

    private StandInCertificate() {
    }

    /**
     * The server side of TLS with the certificate; the first call makes the certificate and
     * points the JVM's trust store at it.
     */
    public static synchronized SSLContext serverContext() throws IOException {
        if (serverContext != null) {
            return serverContext;
        }
        try {
            File dir = Files.createTempDirectory("standin-tls").toFile();
            dir.deleteOnExit();
            File keyStoreFile = new File(dir, "server.p12");
            File trustStoreFile = new File(dir, "trust.p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keyStoreFile.getAbsolutePath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            drain(process.getInputStream());
            if (process.waitFor() != 0 || !keyStoreFile.isFile()) {
                throw new IOException("keytool could not make the stand-in certificate");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile)) {
                keyStore.load(in, PASSWORD);
            }
            Certificate certificate = keyStore.getCertificate("standin");
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, PASSWORD);
            trustStore.setCertificateEntry("standin", certificate);
            try (OutputStream out = new FileOutputStream(trustStoreFile)) {
                trustStore.store(out, PASSWORD);
            }
            keyStoreFile.deleteOnExit();
            trustStoreFile.deleteOnExit();
            System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));

            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            serverContext = context;
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in certificate: " + e, e);
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        while (in.read(buffer) != -1) {
            // keytool's messages are not needed
        }
    }
}
