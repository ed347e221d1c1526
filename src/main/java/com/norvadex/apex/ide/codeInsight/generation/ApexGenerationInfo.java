/*
 * Describes one generated member waiting to be placed in a class. A caller can look for an anchor
 * near a leaf, insert the member before or after that anchor, then read the placed member and move
 * the caret onto it.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexGenerationInfo {

    /**
     * Shared zero-length result for handlers that generate nothing for a member.
     */
    ApexGenerationInfo[] EMPTY_ARRAY = new ApexGenerationInfo[0];

    void insert(@NotNull ApexPsiClassDeclaration destination, @Nullable PsiElement anchor, boolean before)
            throws IncorrectOperationException;

    @Nullable
    PsiElement findInsertionAnchor(@NotNull ApexPsiClassDeclaration aClass, @NotNull PsiElement leaf);

    ApexPsiMemberDeclaration getPsiMember();

    void positionCaret(Editor editor, boolean toEditMethodBody);

}
