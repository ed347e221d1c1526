/*
 * Describes a type in the PSI tree as a qualified type reference. It may hold a nested qualified
 * reference and carries a list of template bindings and a void flag.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiType extends ApexPsiQualifiedTypeRef, PsiElement {

    @Nullable
    ApexQualifiedTypeRef getQualifiedTypeRef();

    @NotNull
    List<ApexType> getTemplateBindings();

    boolean isVoid();
}
