/*
 * Offers a keyword only when the caret lies within a method, property or constructor declaration.
 * After the base checks pass, isApplicable climbs parents from the caret and succeeds at the first
 * such declaration. It fails if it reaches a type declaration or the file first.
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
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexInsideMethodCompletion extends ApexKeywordCompletion {

    public ApexInsideMethodCompletion(@NotNull IElementType keyword, TailType tailType) {
        this(keyword, tailType, null);
    }

    public ApexInsideMethodCompletion(@NotNull IElementType keyword,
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
     * On each node the stop test runs before the declaration test. A null parent also ends the
     * walk with false.
     */
    private boolean isInsideMethod(PsiElement cur) {
        while (cur != null && !stopClimbing(cur)) {
            if (isMethod(cur)) {
                return true;
            }
            cur = cur.getParent();
        }
        return false;
    }

    private static boolean isMethod(@NotNull PsiElement psi) {
        return psi instanceof ApexPsiMethodDeclaration ||
                psi instanceof ApexPsiPropertyDeclaration ||
                psi instanceof ApexPsiConstructorDeclaration;
    }

    @Override
    protected boolean stopClimbing(@NotNull PsiElement psi) {
        return psi instanceof PsiFile ||
                psi instanceof ApexPsiTypeDeclaration;
    }
}
