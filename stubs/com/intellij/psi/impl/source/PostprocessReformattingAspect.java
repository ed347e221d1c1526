// Stand-in for IntelliJ Platform's PostprocessReformattingAspect (not in the core jar): only the members this plug-in
// calls. The host reformats nothing after PSI changes, so nothing is ever postponed.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class PostprocessReformattingAspect {
  private static final PostprocessReformattingAspect ourInstance = new PostprocessReformattingAspect();

  @NotNull
  public static PostprocessReformattingAspect getInstance(@NotNull Project project) {
    return ourInstance;
  }

  public void doPostponedFormatting(@NotNull FileViewProvider viewProvider) {
  }

  public <T> T postponeFormattingInside(@NotNull com.intellij.openapi.util.Computable<T> computable) {
    return computable.compute();
  }
}
