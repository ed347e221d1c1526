/*
 * Describes an Apex method as a named, typed member that inherits parameter handling from the
 * method base, and supplies a shared empty array plus a factory for method arrays.
 */
package com.norvadex.apex.psi.declarations.member;

import com.intellij.psi.PsiNamedElement;
import com.intellij.util.ArrayFactory;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiMethodDeclaration extends ApexPsiMethodBaseDeclaration, ApexPsiTypedElement, PsiNamedElement {
    /**
     * An empty array of <code>ApexPsiMethodDeclaration</code> objects.
     */
    ApexPsiMethodDeclaration[] EMPTY = new ApexPsiMethodDeclaration[0];

    /**
     * An array factory for method arrays.
     */
    ArrayFactory<ApexPsiMethodDeclaration> METHOD_ARRAY_FACTORY = new ArrayFactory<ApexPsiMethodDeclaration>() {
        @NotNull
        @Override
        public ApexPsiMethodDeclaration[] create(int count) {
            // Returns the shared EMPTY array when count is zero, and otherwise a new array of that
            // length.
            return count == 0 ? EMPTY : new ApexPsiMethodDeclaration[count];
        }
    };


}
