// Stand-in for IntelliJ Platform's InlayParameterHintsProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.hints;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InlayParameterHintsProvider {
  @NotNull
  List<InlayInfo> getParameterHints(PsiElement element);

  @Nullable
  HintInfo getHintInfo(@NotNull PsiElement element);

  @NotNull
  Set<String> getDefaultBlackList();

  @Nullable
  Language getBlackListDependencyLanguage();
}
