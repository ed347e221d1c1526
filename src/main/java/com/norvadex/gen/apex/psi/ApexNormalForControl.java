/*
 * Normal for-loop control node whose init, expression and update children may each be null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ApexNormalForControl extends PsiElement {

  @Nullable
  ApexExpression getExpression();

  @Nullable
  ApexForInit getForInit();

  @Nullable
  ApexForUpdate getForUpdate();

}
