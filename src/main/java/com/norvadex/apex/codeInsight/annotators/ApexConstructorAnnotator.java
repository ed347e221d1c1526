/*
 * Reports a constructor whose name fails nameEquals against its containing class and offers a fix
 * that renames the constructor to the class name. Constructors with no containing class
 * declaration are skipped. The error is placed on the constructor's name identifier.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.codeInsight.daemon.impl.quickfix.RenameElementFix;
import com.intellij.lang.annotation.Annotation;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;

import org.jetbrains.annotations.NotNull;

public class ApexConstructorAnnotator extends ApexAnnotatingVisitor {
    @Override
    public void visitConstructorDeclaration(@NotNull ApexConstructorDeclaration constructor) {
        super.visitConstructorDeclaration(constructor);

        final ApexPsiClassDeclaration owner = getContainingClass(constructor);
        if (owner == null) {
            return;
        }

        // constructor name
        if (false == isNameValid(constructor, owner)) {
            final Annotation error = createErrorAnnotation(
                    constructor.getNameIdentifier(),
                    ApexErrorMessages.getText("ApexConstructorAnnotator.invalid.constructor.name"));
            // The fix renames the constructor to the owner's current name.
            error.registerFix(new RenameElementFix(constructor, owner.getName()));
        }
    }

    /**
     * Validity is delegated entirely to nameEquals, which compares the owner class with the
     * constructor.
     */
    private static boolean isNameValid(ApexConstructorDeclaration constructor, ApexPsiClassDeclaration owner) {
        return nameEquals(owner, constructor);
    }
}
