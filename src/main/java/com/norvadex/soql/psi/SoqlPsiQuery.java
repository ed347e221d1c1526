/*
 * Declares a SOQL query element that can report its source SObject, or null when it has none.
 */
package com.norvadex.soql.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiSObject;

import org.jetbrains.annotations.Nullable;

public interface SoqlPsiQuery extends PsiElement {
    @Nullable
    ApexPsiSObject getSourceSObject();
}
