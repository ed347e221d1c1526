// Stand-in for IntelliJ Platform's HttpConfigurable (not in the core jar): only the members this plug-in calls; the host has no proxy set.
package com.intellij.util.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class HttpConfigurable {
    private static final HttpConfigurable INSTANCE = new HttpConfigurable();

    public boolean PROXY_AUTHENTICATION;

    public static HttpConfigurable getInstance() {
        return INSTANCE;
    }

    /** Chooses by the proxy settings only: with none set, no proxy for any address. */
    public ProxySelector getOnlyBySettingsSelector() {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.emptyList();
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    public String getProxyLogin() {
        return null;
    }

    public String getPlainProxyPassword() {
        return null;
    }
}
