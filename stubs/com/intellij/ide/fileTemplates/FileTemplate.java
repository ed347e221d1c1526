// Stand-in for IntelliJ Platform's FileTemplate (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.fileTemplates;

import java.io.IOException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public interface FileTemplate {
    @NotNull
    String getName();

    @NotNull
    String getExtension();

    @NotNull
    String getText(@NotNull Properties attributes) throws IOException;

    @NotNull
    String getText();
}
