/*
 * getHostnameVerify reads one X.509 certificate and places it in an empty in-memory KeyStore. It
 * builds a TLS SSLContext whose trust managers accept only chains ending in that certificate, then
 * wraps the resulting socket factory in a HurlStack for Volley. That stack can also override the
 * name used for hostname checks. The input stream is closed in every outcome.
 */
package com.velvavan.lib.http;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.galrarel.lib.components.GLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the Volley stack for https hosts whose certificate is shipped with the app.
 */
public class HttpSSLSocket {

    private Context context;

    public HttpSSLSocket(Context context) {
        this.context = context;
    }

    /**
     * Trusts only the X.509 certificate read from trustStore. When verifyHostName is set, the
     * server certificate is checked against that name instead of the host of the url. Returns
     * null (Volley's default stack) when the certificate cannot be read.
     */
    public HurlStack getHostnameVerify(InputStream trustStore, final String verifyHostName) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Reads a single certificate from the start of the stream.
            Certificate certificate = certificateFactory.generateCertificate(trustStore);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, which must happen before
            // setCertificateEntry will accept an entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Builds the trust managers from the keystore that holds only the shipped certificate.
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source
            // selects the default.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            // The first argument is the URL rewriter; null leaves request URLs unchanged.
            return new HurlStack(null, sslContext.getSocketFactory()) {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    HttpURLConnection connection = super.createConnection(url);
                    // Plain http connections, and a null or empty verifyHostName, keep the default
                    // check against the url's host.
                    if (connection instanceof HttpsURLConnection && verifyHostName != null && !verifyHostName.equals("")) {
                        ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // The hostname argument is ignored; the session's certificate is
                                // matched against the configured name.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(verifyHostName, session);
                            }
                        });
                    }
                    return connection;
                }
            };
        } catch (Exception e) {
            GLogger.error(e);
            return null;
        } finally {
            // Closes the stream after success as well as failure, so callers must pass a fresh
            // stream on each call; a failure to close is only logged.
            try {
                trustStore.close();
            } catch (IOException e) {
                GLogger.error(e);
            }
        }
    }
}
