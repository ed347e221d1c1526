// Stand-in for IntelliJ Platform's IdeHttpClientHelpers (not in the core jar): only the members this plug-in calls; the host has no proxy credentials.
package com.intellij.util.net;

import org.apache.http.client.CredentialsProvider;

public class IdeHttpClientHelpers {
    public static final class ApacheHttpClient4 {
        public static void setProxyCredentialsIfEnabled(CredentialsProvider provider) {
            HttpConfigurable configurable = HttpConfigurable.getInstance();
            if (!configurable.PROXY_AUTHENTICATION) return;
            provider.setCredentials(org.apache.http.auth.AuthScope.ANY,
                    new org.apache.http.auth.UsernamePasswordCredentials(configurable.getProxyLogin(), configurable.getPlainProxyPassword()));
        }
    }
}
