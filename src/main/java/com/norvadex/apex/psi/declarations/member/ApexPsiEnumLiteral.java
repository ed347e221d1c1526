/*
 * Declares an Apex enum constant as a typed member with a non-null name, an ordinal and a possibly
 * null owning enum, plus a shared empty array and a factory for literal arrays.
 */
package com.norvadex.apex.psi.declarations.member;

import com.intellij.util.ArrayFactory;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiEnumLiteral extends ApexPsiMemberDeclaration, ApexPsiTypedElement {
    @Override
    @NotNull
    String getName();

    @NotNull
    Integer getOrdinal();

    @Override
    @Nullable
    ApexPsiEnumDeclaration getOwner();

    ApexPsiEnumLiteral[] EMPTY_ARRAY = new ApexPsiEnumLiteral[0];

    ArrayFactory<ApexPsiEnumLiteral> LITERAL_ARRAY_FACTORY = new ArrayFactory<ApexPsiEnumLiteral>() {
        @NotNull
        @Override
        public ApexPsiEnumLiteral[] create(int count) {
            // A count of zero returns the shared EMPTY_ARRAY instead of a new zero-length array.
            return count == 0 ? EMPTY_ARRAY : new ApexPsiEnumLiteral[count];
        }
    };
}
