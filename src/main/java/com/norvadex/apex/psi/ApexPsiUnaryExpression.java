/*
 * A PSI element that exposes a single operand expression through getExpression.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.gen.apex.psi.ApexExpression;

public interface ApexPsiUnaryExpression extends PsiElement {
    ApexExpression getExpression();
}
