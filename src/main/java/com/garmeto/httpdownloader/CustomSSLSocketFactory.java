/*
 * The SSLSocketFactory built here trusts only the one given CA certificate, so its connections
 * accept server chains leading to that CA and not to the system CAs. Any failure while reading the
 * certificate or building the context is logged and returns null, the same result as passing no
 * certificate.
 */
package com.garmeto.httpdownloader;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 以给定的CA证书建立SSLSocketFactory; 没有证书时返回null, 连接保留系统默认
 */
public class CustomSSLSocketFactory {

    public static SSLSocketFactory getSSLSocketFactory(InputStream caCert) {
        if (caCert == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore, and a keystore must be loaded
            // before entries can be added.
            keyStore.load(null, null);
            // Reads a single X.509 certificate, in PEM or DER, from caCert; the stream is not
            // closed here.
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(caCert));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // With null key managers, the factory presents no client certificate.
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, "CustomSSLSocketFactory: " + e);
            return null;
        }
    }
}
