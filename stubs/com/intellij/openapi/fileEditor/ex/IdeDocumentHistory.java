// Stand-in for IntelliJ Platform's IdeDocumentHistory (not in the core jar): the host keeps no navigation history.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.project.Project;

public class IdeDocumentHistory {
  private static final IdeDocumentHistory ourInstance = new IdeDocumentHistory();

  public static IdeDocumentHistory getInstance(Project project) {
    return ourInstance;
  }

  public void includeCurrentPlaceAsChangePlace() {
  }
}
