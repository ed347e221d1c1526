/*
 * Decides whether a SOQL keyword that follows FROM may be offered in completion. If the Apex
 * completion state for the enclosing SOQL expression already lists this keyword, it is accepted
 * unless the nearest non-whitespace leaf before the caret sits in a comparison operator. Otherwise
 * the inherited check decides, using FROM from getBeforeElements.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ide.completion.ApexKeywordCompletionUtils;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlComparisonOperator;
import com.norvadex.soql.completion.keywords.SoqlKeywordCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckElements;
import com.norvadex.soql.lang.SoqlLanguage;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordsThatAfterKeywordFromCompletion extends SoqlArbitraryKeywordCompletionWithCheckElements {

    public SoqlKeywordsThatAfterKeywordFromCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    @Override
    protected boolean isKeywordSuitable(PsiElement psi, Editor editor) {
        Collection<String> completionStateItems = ApexKeywordCompletionUtils.getCompletionStateItems(psi, SoqlLanguage.INSTANCE, ApexSoqlExpression.class, false);
        // Matching is by the keyword's toString text against the state's string items.
        if(completionStateItems.contains(myKeyword.toString())) {
            // Blocks the keyword straight after an operator such as "=", where a value is expected
            // instead.
            PsiElement prevParent = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.BACKWARD.next(psi).getParent();
            return !(prevParent instanceof SoqlComparisonOperator);
        }
        return super.isKeywordSuitable(psi, editor);
    }

    @Override
    protected boolean allowToCheckNameIdentifier(PsiElement cur) {
        // Lets the inherited check look at name identifiers as well.
        return true;
    }

    @Override
    protected IElementType[] getBeforeElements() {
        // The keyword is only considered once a FROM token comes earlier.
        return new IElementType[]{SoqlElementTypeHolder.FROM};
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return true;
    }
}
