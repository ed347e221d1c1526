// Stand-in for IntelliJ Platform's ExternalResourceManagerEx (not in the core jar): only the members this plug-in calls.
package com.intellij.javaee;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class ExternalResourceManagerEx extends ExternalResourceManager {
  /** The namespace of HTML 5, the default doctype of HTML files. */
  private static final String HTML5_DOCTYPE = "html5";

  public static ExternalResourceManagerEx getInstanceEx() {
    return new ExternalResourceManagerEx();
  }

  @NotNull
  public String getDefaultHtmlDoctype(@NotNull Project project) {
    // Fixed here; the platform returns the doctype set for the project.
    return HTML5_DOCTYPE;
  }
}
