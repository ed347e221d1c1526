// Stand-in for IntelliJ Platform's InjectedLanguageUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.annotations.Nullable;

public class InjectedLanguageUtil {
  /** The host an injected fragment's file lives in: the file's context, when that is an injection host. */
  @Nullable
  public static PsiLanguageInjectionHost findInjectionHost(@Nullable PsiElement element) {
    PsiFile file = element != null ? element.getContainingFile() : null;
    PsiElement context = file != null ? file.getContext() : null;
    return context instanceof PsiLanguageInjectionHost ? (PsiLanguageInjectionHost) context : null;
  }
}
