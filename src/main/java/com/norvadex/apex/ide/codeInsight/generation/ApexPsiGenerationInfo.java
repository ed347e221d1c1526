/*
 * Wraps one member declaration and inserts it into a class through ApexGenerateMembersUtil. It
 * then keeps the element returned by the insert, so getPsiMember and caret placement work on that
 * element rather than on the original prototype.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPsiGenerationInfo extends ApexGenerationInfoBase {

    private static final Logger LOG = Logger.getInstance(ApexPsiGenerationInfo.class);
    /**
     * Holds the prototype until insert runs, and the inserted element afterwards.
     */
    private ApexPsiMemberDeclaration myMember;

    public ApexPsiGenerationInfo(ApexPsiMemberDeclaration member) {
        myMember = member;
    }

    @Override
    public void insert(@NotNull ApexPsiClassDeclaration destination, @Nullable PsiElement anchor, boolean before)
            throws IncorrectOperationException {
        PsiElement newMember = ApexGenerateMembersUtil.insert(destination, myMember, anchor, before);
        // The cast requires the inserted element to be a member declaration, and the assertion
        // logs an error, with the member attached, if it is not valid.
        myMember = (ApexPsiMemberDeclaration) newMember;
        LOG.assertTrue(myMember.isValid(), myMember);
    }

    @Override
    public ApexPsiMemberDeclaration getPsiMember() {
        return myMember;
    }


}
