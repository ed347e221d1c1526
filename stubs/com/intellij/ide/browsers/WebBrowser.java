// Stand-in for IntelliJ Platform's WebBrowser (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.browsers;

import org.jetbrains.annotations.Nullable;

public interface WebBrowser {
    @Nullable
    String getPath();
}
