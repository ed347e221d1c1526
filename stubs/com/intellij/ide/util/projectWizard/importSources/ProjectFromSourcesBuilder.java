// Stand-in for IntelliJ Platform's ProjectFromSourcesBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard.importSources;

import org.jetbrains.annotations.NotNull;

public interface ProjectFromSourcesBuilder {
    @NotNull
    String getBaseProjectPath();
}
