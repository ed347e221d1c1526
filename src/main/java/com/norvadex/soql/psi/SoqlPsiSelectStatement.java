/*
 * Declares queries on a SELECT statement: finding the default count call if there is one, and
 * reporting field aliasing and aggregate function calls.
 */
package com.norvadex.soql.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;

import org.jetbrains.annotations.Nullable;

public interface SoqlPsiSelectStatement extends PsiElement {
    @Nullable
    SoqlFunctionCall findDefaultCountCall();

    boolean hasFieldAliasing();

    boolean isCallAggregateFunction();
}
