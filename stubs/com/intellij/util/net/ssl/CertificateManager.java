// Stand-in for IntelliJ Platform's CertificateManager (not in the core jar): only the members this plug-in calls; the JVM's default SSL context.
package com.intellij.util.net.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class CertificateManager {
    private static final CertificateManager INSTANCE = new CertificateManager();

    public static CertificateManager getInstance() {
        return INSTANCE;
    }

    public SSLContext getSslContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
