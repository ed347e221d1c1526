// Stand-in for IntelliJ Platform's LookupElement (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElement {

  @NotNull
  public abstract String getLookupString();

  @NotNull
  public Set<String> getAllLookupStrings() {
    return Collections.singleton(getLookupString());
  }

  @NotNull
  public Object getObject() {
    return this;
  }

  @Nullable
  public PsiElement getPsiElement() {
    Object o = getObject();
    return o instanceof PsiElement ? (PsiElement) o : null;
  }

  public boolean isValid() {
    // Always true here, while the platform gives false for an object that is a PsiElement no
    // longer valid.
    return true;
  }

  public void handleInsert(@NotNull com.intellij.codeInsight.completion.InsertionContext context) {
  }

  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
