// Stand-in for IntelliJ Platform's scripting library model (not in the core jar): only the members this plug-in calls.
package com.intellij.webcore.libraries;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/** A named set of script files used as a library. */
public class ScriptingLibraryModel {
  private final String myName;
  private final VirtualFile[] mySourceFiles;

  private ScriptingLibraryModel(@NotNull String name, @NotNull VirtualFile[] sourceFiles) {
    myName = name;
    mySourceFiles = sourceFiles;
  }

  @NotNull
  public static ScriptingLibraryModel createPredefinedLibrary(@NotNull String name, @NotNull VirtualFile[] sourceFiles, boolean isPredefined) {
    return new ScriptingLibraryModel(name, sourceFiles);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public VirtualFile[] getSourceFiles() {
    return mySourceFiles;
  }
}
