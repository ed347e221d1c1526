package com.norvadex.apex.ide.rename;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.util.containers.MultiMap;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;

/**
 * Handles renames of Apex type declarations and reports name clashes before the rename runs. Light
 * elements, which are not backed by real source, are excluded from both checks. For an inner
 * class, a clash is another inner type of the same outer class with the same name, and for a
 * top-level class it is any type the project's metadata manager finds by that name. Apex names are
 * compared ignoring case.
 */
public class RenameApexClassProcessor extends ApexComponentRenameProcessor {

    @Override
    public boolean canProcessElement(@NotNull PsiElement element)
    {
        return element instanceof ApexPsiTypeDeclaration && !(element instanceof LightElement);
    }

    @Override
    public void findExistingNameConflicts(PsiElement element, String newName, MultiMap<PsiElement, String> conflicts)
    {
        if (!(element instanceof ApexPsiTypeDeclaration) || element instanceof LightElement) return;

        ApexPsiTypeDeclaration aClass = (ApexPsiTypeDeclaration) element;
        // A change that only differs in letter case is not a conflict, because class names are
        // matched ignoring case.
        if (isSameClassName(aClass, newName)) return;

        ApexPsiClassDeclaration outer = aClass.getOuterClass();
        if (outer != null) {
            // Because the outer class's inner types include the renamed class itself, a same-name
            // match can only be a sibling here, since the case-insensitive same-name rename
            // already returned above.
            for (ApexPsiTypeDeclaration nextType : outer.getInnerDeclaredTypes()) {
                if (isSameClassName(nextType, newName)) {
                    conflicts.putValue(nextType, RefactoringBundle.message("inner.class.0.is.already.defined.in.class.1", newName, outer.getQualifiedName()));
                    // Only the first clashing inner type is reported.
                    return;
                }
            }
        } else {
            Project project = element.getProject();
            // A top-level class is checked against every type the metadata manager knows, and the
            // one found is adapted to a PSI element so the conflict view can point at it.
            MetaApexType conflictingClass = NewFullMetaManager.getInstance(project).findTypeByName(newName);
            if (conflictingClass != null) {
                conflicts.putValue(ApexPsiMetaAdapterManager.getInstance(project).adoptType(conflictingClass), RefactoringBundle.message("class.0.already.exists", newName));
            }
        }
    }

    private static boolean isSameClassName(@NotNull ApexPsiTypeDeclaration existingClass, @NotNull String newName) {
        // Case-insensitive: Foo and FOO count as the same name.
        return newName.equalsIgnoreCase(existingClass.getName());
    }
}
