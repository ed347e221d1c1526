/*
 * Supplies generation infos with a default anchor search and caret placement, and leaves insertion
 * and the member accessor to subclasses. positionCaret reads getPsiMember, so in
 * ApexPsiGenerationInfo it sees the inserted element only after insert has run.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexGenerationInfoBase implements com.norvadex.apex.ide.codeInsight.generation.ApexGenerationInfo {

    @Override
    public abstract void insert(@NotNull ApexPsiClassDeclaration destination, @Nullable PsiElement anchor, boolean before)
            throws IncorrectOperationException;

    @Override
    public abstract ApexPsiMemberDeclaration getPsiMember();

    @Override
    @Nullable
    public PsiElement findInsertionAnchor(@NotNull ApexPsiClassDeclaration destination, @NotNull PsiElement leaf) {
        // Walks up from the leaf to the ancestor that is a direct child of the destination. The
        // loop has no other exit, so the leaf must lie inside the destination; otherwise getParent
        // reaches null and the next check throws a NullPointerException.
        for (PsiElement element = leaf; ; element = element.getParent()) {
            if (element.getParent() == destination) {
                if (destination instanceof ApexClassDeclaration) {
                    ApexClassDeclaration clazz = (ApexClassDeclaration) destination;
                    PsiElement lBrace = clazz.getLbrace();
                    PsiElement rBrace = clazz.getRbrace();
                    // Without a left brace the class has no body, so no anchor is returned.
                    if (lBrace == null) {
                        return null;
                    }
                    // A child outside the range that isChildInRange checks, starting after the
                    // left brace and ending at the right brace, gives null. The class header is
                    // one such child.
                    if (!ApexGenerateMembersUtil.isChildInRange(element, lBrace.getNextSibling(), rBrace)) {
                        return null;
                    }
                    return element;
                } else {
                    // Only ApexClassDeclaration destinations are handled; any other type fails
                    // with an IncorrectOperationException that names both classes.
                    throw new IncorrectOperationException(
                            ApexClassDeclaration.class.getName() + " is expected, but got " + destination.getClass().getName());
                }
            }
        }
    }

    @Override
    public void positionCaret(Editor editor, boolean toEditMethodBody) {
        ApexGenerateMembersUtil.positionCaret(editor, getPsiMember(), toEditMethodBody);
    }

}
