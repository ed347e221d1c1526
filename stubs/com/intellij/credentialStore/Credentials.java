// Stand-in for IntelliJ Platform's Credentials (not in the core jar): only the members this plug-in calls; a user name and its password.
package com.intellij.credentialStore;

import org.jetbrains.annotations.Nullable;

public final class Credentials {
    private final String myUserName;
    private final String myPassword;

    public Credentials(@Nullable String userName, @Nullable String password) {
        myUserName = userName;
        myPassword = password;
    }

    @Nullable
    public String getUserName() {
        return myUserName;
    }

    @Nullable
    public String getPasswordAsString() {
        return myPassword;
    }
}
