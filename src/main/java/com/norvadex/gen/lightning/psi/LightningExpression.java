package com.norvadex.gen.lightning.psi;

import com.intellij.psi.PsiElement;

/**
 * Represents a complete Lightning expression, bound ({!) or unbound ({#), including its closing }.
 */
public interface LightningExpression extends PsiElement {

}
