// Stand-in for IntelliJ Platform's CredentialAttributes (not in the core jar): only the members this plug-in calls; names an entry of the password store.
package com.intellij.credentialStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CredentialAttributes {
    private final String myServiceName;
    private final String myUserName;

    public CredentialAttributes(@NotNull String serviceName, @Nullable String userName) {
        myServiceName = serviceName;
        myUserName = userName;
    }

    @NotNull
    public String getServiceName() {
        return myServiceName;
    }

    @Nullable
    public String getUserName() {
        return myUserName;
    }
}
