/*
 * Declares the checks a SOQL function call offers: whether it is the default count call, or an
 * aggregate function.
 */
package com.norvadex.soql.psi;

import com.intellij.psi.PsiElement;

public interface SoqlPsiFunctionCall extends PsiElement {
    boolean isDefaultCountCall();

    boolean isAggregateFunctionCall();
}
