/*
 * Offers a keyword as the right-hand operand of a comparison, but only when the field on the left
 * has a given type. Only field-resolving references count. Subclasses supply the type name through
 * getFieldType.
 */
package com.norvadex.soql.completion.keywords.arbitrary;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.TargetElementUtilBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ide.completion.providers.keywords.ApexKeywordCompletion;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.gen.soql.psi.SoqlComparisonOperator;
import com.norvadex.soql.completion.keywords.SoqlKeywordCompletion;

import org.jetbrains.annotations.NotNull;

public abstract class SoqlArbitraryKeywordCompletionWithCheckFieldType extends SoqlArbitraryKeywordCompletion {

    public SoqlArbitraryKeywordCompletionWithCheckFieldType(@NotNull IElementType keyword) {
        super(keyword);
    }

    public SoqlArbitraryKeywordCompletionWithCheckFieldType(@NotNull IElementType keyword, TailType tailType) {
        super(keyword, tailType);
    }


    /**
     * Steps back once. If that leaf belongs to a SoqlComparisonOperator, it steps back again to
     * the left operand and resolves the reference at its offset. With an editor the lookup goes
     * through TargetElementUtilBase, and without one through the containing file. For "WHERE
     * IsActive = " the leaf "=" leads to IsActive. That is accepted if it resolves to an
     * ApexPsiSobjectField whose type class name matches. Any other shape returns false.
     */
    @Override
    protected boolean isKeywordSuitable(PsiElement cur, Editor editor) {
        ApexKeywordCompletion.LeafIterator walker = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.BACKWARD;

        cur = walker.next(cur);

        if (cur.getParent() instanceof SoqlComparisonOperator) {
            cur = walker.next(cur);
            PsiReference reference = editor != null
                    ? TargetElementUtilBase.findReference(editor, cur.getTextOffset())
                    : cur.getContainingFile().findReferenceAt(cur.getTextOffset());
            PsiElement resolvedElement = reference != null ? reference.resolve() : null;

            if (resolvedElement instanceof ApexPsiSobjectField) {
                if (((ApexPsiSobjectField) resolvedElement).getTypeClassName().equalsIgnoreCase(getFieldType())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compared case-insensitively with the field's type class name.
     */
    protected abstract String getFieldType();
}
