/*
 * Child-category expression node that lists the fields it names; the list is never null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlDateCategoryChildsExpression extends PsiElement {

  @NotNull
  List<SoqlField> getFieldList();

}
