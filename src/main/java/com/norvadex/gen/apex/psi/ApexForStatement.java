/*
 * For loop node with nullable foreach-control and normal-control children and a nullable block
 * element.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ApexForStatement extends PsiElement {

  @Nullable
  ApexBlockElement getBlockElement();

  @Nullable
  ApexForeachForControl getForeachForControl();

  @Nullable
  ApexNormalForControl getNormalForControl();

}
