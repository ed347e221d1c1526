/*
 * Adds a class's extends clause or removes it, as chosen by a flag set when the fix is built.
 * Removing deletes whatever clause the class has, whatever parent it names. Adding parses a new
 * clause from text. It then replaces the old clause or inserts the new one after the class name.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexExtendsClause;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that makes a class extend the given class, or stop extending it, e.g.
 * "class MyException" becomes "class MyException extends Exception".
 */
public class ApexExtendsListFix extends LocalQuickFixOnPsiElement {
    private final String myParentName;
    /**
     * True adds or replaces the clause, and false removes it; the flag also picks the key of the
     * fix text.
     */
    private final boolean myToAdd;

    public ApexExtendsListFix(@NotNull ApexClassDeclaration declaration, @NotNull String parentName, boolean toAdd) {
        super(declaration);
        myParentName = parentName;
        myToAdd = toAdd;
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText(myToAdd ? "add.extends.fix.text" : "remove.extends.fix.text", myParentName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The fix is built on a class declaration, so its start element is that class.
        ApexClassDeclaration declaration = (ApexClassDeclaration) startElement;
        ApexExtendsClause oldClause = declaration.getExtendsClause();
        if (!myToAdd) {
            // A class with no clause to remove is left unchanged.
            if (oldClause != null) {
                oldClause.delete();
            }
            return;
        }
        ApexExtendsClause newClause = ApexElementsFactory.createExtendsClause("extends " + myParentName, project);
        // If the text does not parse into a clause, the class is left unchanged.
        if (newClause == null) {
            return;
        }
        // A class extends at most one class, so an existing clause is replaced.
        if (oldClause != null) {
            oldClause.replace(newClause);
        } else {
            PsiElement name = declaration.getNameIdentifier();
            // Both elements go right after the name, so the whitespace, added second, lands
            // between the name and the clause: "class A" becomes "class A extends B".
            declaration.addAfter(newClause, name);
            declaration.addAfter(ApexElementsFactory.createWhitespace(project), name);
        }
    }
}
