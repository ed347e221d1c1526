/*
 * Offers its keyword, with a choice of tail type, after a comparison operator whose left field has
 * datetime type, for example "CreatedDate = ".
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.codeInsight.TailType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckFieldType;

import org.jetbrains.annotations.NotNull;

public class SoqlDateFormulaCompletion extends SoqlArbitraryKeywordCompletionWithCheckFieldType {

    /**
     * Date-only fields whose type name differs from this do not match, because only case is
     * ignored.
     */
    private static final String MY_FIELD_TYPE = "datetime";

    public SoqlDateFormulaCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    public SoqlDateFormulaCompletion(@NotNull IElementType keyword, TailType tailType) {
        super(keyword, tailType);
    }

    @Override
    protected String getFieldType() {
        return MY_FIELD_TYPE;
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return true;
    }
}
