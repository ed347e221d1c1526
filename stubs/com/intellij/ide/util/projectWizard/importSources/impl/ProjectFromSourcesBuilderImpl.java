// Stand-in for IntelliJ Platform's ProjectFromSourcesBuilderImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard.importSources.impl;

import com.intellij.ide.util.projectWizard.ProjectBuilder;
import com.intellij.ide.util.projectWizard.importSources.ProjectFromSourcesBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The import's builder: its base folder and the updaters run once the modules are made. */
public class ProjectFromSourcesBuilderImpl extends ProjectBuilder implements ProjectFromSourcesBuilder {
    private final String myBaseProjectPath;
    private final List<ProjectConfigurationUpdater> myUpdaters = new ArrayList<>();

    public ProjectFromSourcesBuilderImpl(@NotNull String baseProjectPath) {
        myBaseProjectPath = baseProjectPath;
    }

    @NotNull
    @Override
    public String getBaseProjectPath() {
        return myBaseProjectPath;
    }

    public void addConfigurationUpdater(@NotNull ProjectConfigurationUpdater updater) {
        myUpdaters.add(updater);
    }

    @NotNull
    public List<ProjectConfigurationUpdater> getConfigurationUpdaters() {
        return myUpdaters;
    }

    public interface ProjectConfigurationUpdater {
        void updateProject(@NotNull Project project, @NotNull ModifiableModelsProvider modelsProvider, @NotNull ModulesProvider modulesProvider);
    }
}
