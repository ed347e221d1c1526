/*
 * A call argument holding either a field or a field value; each getter may return null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlActualParameter extends PsiElement {

  @Nullable
  SoqlField getField();

  @Nullable
  SoqlFieldValue getFieldValue();

}
