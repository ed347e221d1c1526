/*
 * Trigger target node with a non-null type reference and a non-null on keyword element.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ApexTriggerSObject extends PsiElement {

  @NotNull
  ApexTypeReference getTypeReference();

  @NotNull
  PsiElement getOn();

}
