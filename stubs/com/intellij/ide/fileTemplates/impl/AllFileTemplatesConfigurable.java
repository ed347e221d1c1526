// Stand-in for IntelliJ Platform's AllFileTemplatesConfigurable (not in the core jar): only the members this plug-in
// calls; there is no settings dialog, so the template to edit is printed.
package com.intellij.ide.fileTemplates.impl;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class AllFileTemplatesConfigurable {
  public static void editCodeTemplate(@NotNull String templateName, @NotNull Project project) {
    System.out.println("[settings] code template " + templateName);
  }
}
