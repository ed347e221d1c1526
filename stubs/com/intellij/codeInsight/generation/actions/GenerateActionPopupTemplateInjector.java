// Stand-in for IntelliJ Platform's GenerateActionPopupTemplateInjector (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.generation.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;

public interface GenerateActionPopupTemplateInjector {
  AnAction createEditTemplateAction(DataContext dataContext);
}
