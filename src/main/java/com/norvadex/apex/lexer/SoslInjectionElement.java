/*
 * Wraps one AST node as a PSI element and adds nothing to what ASTWrapperPsiElement provides.
 */
package com.norvadex.apex.lexer;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class SoslInjectionElement extends ASTWrapperPsiElement {
    public SoslInjectionElement(@NotNull ASTNode node) {
        super(node);
    }
}
