// Stand-in for IntelliJ Platform's DefaultLiveTemplatesProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.impl;

import org.jetbrains.annotations.Nullable;

public interface DefaultLiveTemplatesProvider {
  /** Classpath paths of template set files, without the .xml extension. */
  String[] getDefaultLiveTemplateFiles();

  @Nullable
  String[] getHiddenLiveTemplateFiles();
}
