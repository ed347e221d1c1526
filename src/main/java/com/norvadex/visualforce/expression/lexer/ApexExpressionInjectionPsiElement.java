/*
 * Plain PSI wrapper around an AST node, adding no behavior of its own to the base class.
 */
package com.norvadex.visualforce.expression.lexer;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class ApexExpressionInjectionPsiElement extends ASTWrapperPsiElement {

    public ApexExpressionInjectionPsiElement(@NotNull ASTNode node) {
        super(node);
    }
}
