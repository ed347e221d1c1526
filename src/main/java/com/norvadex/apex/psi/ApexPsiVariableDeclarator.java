/*
 * A navigable declarator that owns a name identifier. Its name is never null, while its expression
 * and that expression's text may each be null.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.NavigatablePsiElement;
import com.norvadex.apex.psi.owner.ApexNameIdentifierOwner;
import com.norvadex.gen.apex.psi.ApexExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiVariableDeclarator extends NavigatablePsiElement, ApexNameIdentifierOwner {
  @NotNull
  @Override
    String getName();

  @Nullable
  String getExpressionText();

  @Nullable
  ApexExpression getExpression();
}
