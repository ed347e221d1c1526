// Stand-in for IntelliJ Platform's UsageInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One usage found by a search: the element, and the reference there when the usage is one. */
public class UsageInfo {
  public static final UsageInfo[] EMPTY_ARRAY = new UsageInfo[0];

  private final PsiElement myElement;
  private final PsiReference myReference;

  public UsageInfo(@NotNull PsiReference reference) {
    myElement = reference.getElement();
    myReference = reference;
  }

  public UsageInfo(@NotNull PsiElement element) {
    myElement = element;
    myReference = null;
  }

  @Nullable
  public PsiElement getElement() {
    return myElement;
  }

  @Nullable
  public PsiReference getReference() {
    return myReference;
  }
}
