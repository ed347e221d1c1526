/*
 * Field node that holds a field reference, a function call or a subquery; each getter may return
 * null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlField extends PsiElement {

  @Nullable
  SoqlFieldRef getFieldRef();

  @Nullable
  SoqlFunctionCall getFunctionCall();

  @Nullable
  SoqlSubQuery getSubQuery();

}
