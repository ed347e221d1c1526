/*
 * Describes an Apex field as a member declaration that is also a variable and owns a list of
 * variable declarators, with an owner narrowed to a possibly null class declaration. The shared
 * empty array and the factory let callers build field arrays without allocating for the empty
 * case.
 */
package com.norvadex.apex.psi.declarations.member;

import com.intellij.util.ArrayFactory;
import com.norvadex.apex.psi.ApexPsiVariable;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.owner.ApexVariableDeclaratorListOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents an Apex field.
 *
 */
public interface ApexPsiFieldDeclaration extends ApexPsiMemberDeclaration, ApexVariableDeclaratorListOwner, ApexPsiVariable {
    /**
     * Gets the declaration in which that field presents.
     *
     * @return the class declaration for this field.
     */
    @Override
    @Nullable
    ApexPsiClassDeclaration getOwner();

    ApexPsiFieldDeclaration[] EMPTY = new ApexPsiFieldDeclaration[0];

    ArrayFactory<ApexPsiFieldDeclaration> FIELD_ARRAY_FACTORY = new ArrayFactory<ApexPsiFieldDeclaration>() {
        @NotNull
        @Override
        public ApexPsiFieldDeclaration[] create(int count) {
            // A count of zero returns the shared EMPTY constant, and any other count gets a fresh
            // array.
            return count == 0 ? EMPTY : new ApexPsiFieldDeclaration[count];
        }
    };
}
