// Stand-in for IntelliJ Platform's Url (not in the core jar): only the members this plug-in calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public interface Url {
    @NotNull
    String toExternalForm();
}
