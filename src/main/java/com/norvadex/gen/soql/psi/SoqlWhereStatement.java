/*
 * Tree node for a WHERE clause; its condition expression may be null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlWhereStatement extends PsiElement {

    @Nullable
    SoqlConditionExpression getConditionExpression();

}
