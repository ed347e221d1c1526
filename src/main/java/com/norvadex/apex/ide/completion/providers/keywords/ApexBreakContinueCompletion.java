/*
 * Offers the break or continue keyword only when the caret sits inside a for, do-while or while
 * statement. isApplicable first applies the base checks. It then climbs parents from the caret and
 * returns true at the first loop statement. It returns false once it reaches the file, a type
 * declaration or a member declaration, so loops outside the enclosing member are never found.
 */
package com.norvadex.apex.ide.completion.providers.keywords;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexDoWhileStatement;
import com.norvadex.gen.apex.psi.ApexForStatement;
import com.norvadex.gen.apex.psi.ApexWhileStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexBreakContinueCompletion extends ApexKeywordCompletion {

    public ApexBreakContinueCompletion(@NotNull IElementType keyword, TailType tailType) {
        this(keyword, tailType, null);
    }

    public ApexBreakContinueCompletion(@NotNull IElementType keyword,
                                       TailType tailType,
                                       @Nullable InsertHandler<LookupElement> insertHandler) {
        super(keyword, tailType, insertHandler);
    }

    @Override
    protected boolean isApplicable(CompletionParameters parameters, ProcessingContext context) {
        if (!super.isApplicable(parameters, context)) {
            return false;
        }
        PsiElement cur = parameters.getPosition();
        return isInsideMethod(cur);
    }

    /**
     * On each node the stop test runs before the loop test. A null parent also ends the walk with
     * false.
     */
    private boolean isInsideMethod(PsiElement cur) {
        while (cur != null && !stopClimbing(cur)) {
            if (canContainBreakOrContinue(cur)) {
                return true;
            }
            cur = cur.getParent();
        }
        return false;
    }

    @Override
    protected boolean stopClimbing(@NotNull PsiElement psi) {
        return psi instanceof PsiFile ||
                psi instanceof ApexPsiTypeDeclaration ||
                psi instanceof ApexPsiMemberDeclaration;
    }

    private boolean canContainBreakOrContinue(@NotNull PsiElement psi) {
        return psi instanceof ApexForStatement ||
                psi instanceof ApexDoWhileStatement ||
                psi instanceof ApexWhileStatement;
    }

}
