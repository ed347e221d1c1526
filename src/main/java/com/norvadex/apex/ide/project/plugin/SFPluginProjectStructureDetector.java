/*
 * Project structure detector for import from sources. It inherits all behaviour from
 * SFProjectStructureDetector except the wizard steps, which come from SFImportFromSourcesProvider
 * built on the builder's context; the project descriptor and step icon it receives are not used.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.ide.util.importProject.ProjectDescriptor;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.importSources.ProjectFromSourcesBuilder;
import com.norvadex.apex.ide.project.imports.SFImportFromSourcesProvider;
import com.norvadex.apex.ide.project.imports.SFProjectStructureDetector;

import java.util.List;

import javax.swing.Icon;

public class SFPluginProjectStructureDetector extends SFProjectStructureDetector {
    @Override
    public List<ModuleWizardStep> createWizardSteps(
            final ProjectFromSourcesBuilder builder,
            final ProjectDescriptor projectDescriptor,
            final Icon stepIcon) {
        return SFImportFromSourcesProvider.createSFSteps(builder.getContext());
    }
}
