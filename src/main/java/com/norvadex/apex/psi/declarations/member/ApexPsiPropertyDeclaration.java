/*
 * Describes an Apex property as a typed member with a non-null name and read-only and write-only
 * flags, along with a shared empty array and a factory that reuses it for zero-length requests.
 */
package com.norvadex.apex.psi.declarations.member;

import com.intellij.util.ArrayFactory;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiPropertyDeclaration extends ApexPsiMemberDeclaration, ApexPsiTypedElement {
    @Override
    @NotNull
    String getName();

    boolean writeOnly();

    /**
     * Whether the property is read only
     *
     * @return true if the property is read only
     */
    boolean readOnly();

    ApexPsiPropertyDeclaration[] EMPTY = new ApexPsiPropertyDeclaration[0];
    ArrayFactory<ApexPsiPropertyDeclaration> PROPERTY_ARRAY_FACTORY = new ArrayFactory<ApexPsiPropertyDeclaration>() {
        @NotNull
        @Override
        public ApexPsiPropertyDeclaration[] create(int count) {
            // A count of zero reuses EMPTY, and other counts allocate.
            return count == 0 ? EMPTY : new ApexPsiPropertyDeclaration[count];
        }
    };
}
