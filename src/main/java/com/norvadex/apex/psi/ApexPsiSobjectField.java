/*
 * Models an SObject field as a named, typed member declaration. Its owner is narrowed to an
 * SObject and may be null. It also reports a prefixed name, an optional field type string, managed
 * and required flags, and a value set.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiNamedElement;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.salesforce.meta.apex.components.MetaValueSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiSobjectField extends ApexPsiMemberDeclaration, ApexPsiTypedElement, PsiNamedElement {
    @NotNull
    @Override String getName();

    @Nullable
    @Override ApexPsiSObject getOwner();

    String getNameWithPrefix();

    @Nullable
    String getFieldType();

    boolean isManaged();

    boolean isRequired(); //means is necessary in DML statements

    MetaValueSet getValueSet();
}
