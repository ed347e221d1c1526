package com.norvadex.apex.ide.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;

import org.jetbrains.annotations.NotNull;

/**
 * The code style that Apex code generation follows in a project, e.g. the prefix of field names.
 */
public class ApexCodeStyleManager {
    private final Project myProject;

    private ApexCodeStyleManager(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    public static ApexCodeStyleManager getInstance(@NotNull Project project) {
        // A new manager on every call. It holds only the project, so there is no state to share.
        return new ApexCodeStyleManager(project);
    }

    /**
     * The project's current code style settings.
     */
    @NotNull
    public CodeStyleSettings getSettings() {
        // Read on every call, so a change to the project's code style shows at the next call.
        return CodeStyleSettingsManager.getSettings(myProject);
    }
}
