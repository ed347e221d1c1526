/*
 * Provides Visualforce built-in functions to references: it gets the project's
 * VisualforceFunctionsHolder service as the function source and limits itself to references inside
 * Visualforce.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.visualforce.VisualforceUtil;

import org.jetbrains.annotations.NotNull;

public class VisualforceFunctionsProvider extends FunctionsProviderBase {

  @NotNull
  @Override
  protected VisualforceFunctionsHolder getHolder(@NotNull Project project) {
    // One holder instance per project comes from the service container, so the definitions are
    // shared.
    return ServiceManager.getService(project, VisualforceFunctionsHolder.class);
  }

  @Override
  protected boolean isAvailableForRef(@NotNull ApexPsiEntityReference ref) {
    return VisualforceUtil.isInsideVisualforce(ref);
  }
}
