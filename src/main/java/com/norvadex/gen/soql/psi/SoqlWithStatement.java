/*
 * Tree node for a WITH clause; its data category expression may be null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlWithStatement extends PsiElement {

    @Nullable
    SoqlDataCategoryExpression getDataCategoryExpression();

}
