/*
 * Creates Apex test run configurations and offers them only in projects that contain at least one
 * Apex file.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.norvadex.apex.ApexFileType;

import org.jetbrains.annotations.NotNull;

public class ApexTestConfigurationFactory extends ConfigurationFactory {
  public ApexTestConfigurationFactory(@NotNull ApexTestRunConfigurationType type) {
    super(type);
  }

  @NotNull
  @Override
  public ApexTestRunConfiguration createTemplateConfiguration(@NotNull Project project) {
    // Template configurations start with an empty name.
    return new ApexTestRunConfiguration(project, this, "");
  }

  @Override
  public boolean isApplicable(@NotNull Project project) {
    // Asks the file-type index whether any Apex-type file exists within project scope.
    return FileTypeIndex.containsFileOfType(ApexFileType.INSTANCE, GlobalSearchScope.projectScope(project));
  }
}
