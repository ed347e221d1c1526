/*
 * Offers the void keyword in completion only when the caret is inside a type reference that has no
 * parameter and no code block anywhere above it.
 */
package com.norvadex.apex.ide.completion.providers.keywords;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexType;

import org.jetbrains.annotations.Nullable;

public class ApexVoidCompletion extends ApexKeywordCompletion {

    public ApexVoidCompletion() {
        // Same as passing a null insert handler.
        this(null);
    }

    public ApexVoidCompletion(@Nullable InsertHandler<LookupElement> insertHandler) {
        super(ApexElementTypeHolder.VOID, TailType.SPACE, insertHandler);
    }

    @Override
    protected boolean isApplicable(CompletionParameters parameters, ProcessingContext context) {
        if (!super.isApplicable(parameters, context))
            return false;

        // void |
        ApexType type = PsiTreeUtil.getParentOfType(parameters.getPosition(), ApexType.class);
        if (type == null)
            return false;

        // Checks every ancestor of the type up to the root; a parameter or block anywhere above
        // means void is rejected, e.g. the type of a local variable inside a method body.
        for (PsiElement cur = type.getParent(); cur != null ; cur = cur.getParent()) {
            if (cur instanceof ApexPsiParameter)
                return false;
            if (cur instanceof ApexBlock)
                return false;
        }
        return true;
    }
}
