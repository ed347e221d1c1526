// Stand-in for IntelliJ Platform's FileTemplateDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.fileTemplates;

import org.jetbrains.annotations.NotNull;

public class FileTemplateDescriptor {
  private final String myFileName;

  public FileTemplateDescriptor(@NotNull String fileName) {
    myFileName = fileName;
  }

  @NotNull
  public String getFileName() {
    return myFileName;
  }
}
