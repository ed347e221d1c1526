/*
 * PSI element that only wraps its AST node, adding nothing to ASTWrapperPsiElement's default
 * behaviour.
 */
package com.norvadex.lightning.expression.lexer;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class ApexExpressionInjectionPsiElement extends ASTWrapperPsiElement {
  public ApexExpressionInjectionPsiElement(@NotNull final ASTNode node) {
    super(node);
  }
}
