/*
 * Describes a qualified SOQL reference that is also a type reference to an SObject. It can resolve
 * to an element or to an element of a requested class, and it exposes its last reference part;
 * each of these may be null.
 */
package com.norvadex.soql.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.sf.lang.SFTypeRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlPsiQualifiedRef extends PsiElement, SFTypeRef<ApexPsiSObject> {
    @Nullable
    PsiElement resolve();

    @Nullable
    <T extends PsiElement> T resolveToElementOfType(@NotNull Class<T> type);

    @Nullable
    SoqlPsiReference getLastRef();
}
