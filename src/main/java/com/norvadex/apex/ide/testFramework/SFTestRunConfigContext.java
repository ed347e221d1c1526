package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What one run of Apex tests works on: the test class names with the methods to run, the test files
 * that are deployed first, and the module they belong to.
 */
public class SFTestRunConfigContext {
  /**
   * The map and list are stored as passed, not copied, so later changes by the caller show
   * through.
   */
  private final Map<String, List<String>> myTestName2Methods;
  private final List<VirtualFile> myTestFiles;
  private final Module myModule;

  public SFTestRunConfigContext(@NotNull Map<String, List<String>> testName2Methods,
                                @NotNull List<VirtualFile> testFiles,
                                @NotNull Module module) {
    myTestName2Methods = testName2Methods;
    myTestFiles = testFiles;
    myModule = module;
  }

  @NotNull
  public Map<String, List<String>> getTestName2Methods() {
    return myTestName2Methods;
  }

  @NotNull
  public List<VirtualFile> getTestFiles() {
    return myTestFiles;
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }
}
