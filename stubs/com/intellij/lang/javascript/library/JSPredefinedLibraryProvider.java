// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import org.jetbrains.annotations.NotNull;

/** Gives the JavaScript libraries that come with a plug-in: their files are read as library code of every project. */
public abstract class JSPredefinedLibraryProvider {
  public static final ExtensionPointName<JSPredefinedLibraryProvider> EP_NAME = ExtensionPointName.create("JavaScript.predefinedLibraryProvider");

  @NotNull
  public abstract ScriptingLibraryModel[] getPredefinedLibraries(@NotNull Project project);
}
