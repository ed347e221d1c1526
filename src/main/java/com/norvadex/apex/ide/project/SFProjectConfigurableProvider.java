/*
 * Gives the settings UI, for the given project, the account-selection configurable with its header
 * hidden; a new instance is created on each call to createConfigurable.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.project.auth.SFAccountSelectionConfigurableImpl;

import org.jetbrains.annotations.Nullable;

public class SFProjectConfigurableProvider extends ConfigurableProvider {
    private final Project myProject;

    public SFProjectConfigurableProvider(Project project) {
        myProject = project;
    }

    @Nullable
    @Override
    public Configurable createConfigurable() {
        return new SFAccountSelectionConfigurableImpl(myProject).withHeaderVisible(false);
    }
}
