/*
 * PSI element that only wraps an AST node, adding no behaviour beyond ASTWrapperPsiElement.
 */
package com.norvadex.soql.lang.lexer;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SoqlApexInjectionElement extends ASTWrapperPsiElement {
    public SoqlApexInjectionElement(@NotNull final ASTNode astNode) {
        super(astNode);
    }
}
