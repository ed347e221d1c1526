/*
 * Offers its keyword after a comparison operator whose left field has boolean type.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.psi.tree.IElementType;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckFieldType;

import org.jetbrains.annotations.NotNull;

public class SoqlBooleanCompletion extends SoqlArbitraryKeywordCompletionWithCheckFieldType {

    /**
     * Matched ignoring case, so a field typed "Boolean" also qualifies.
     */
    private static final String MY_FIELD_TYPE = "boolean";

    public SoqlBooleanCompletion(@NotNull IElementType keyword) {
        super(keyword);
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
