/*
 * Appends a closing quote to a string literal token that lacks one, as one step of the Apex
 * smart-enter processor. The fixer acts only on a token whose parent is an ApexStringLiteral. It
 * picks the quote from the token's element type, so a single-quoted token gets ' and a
 * double-quoted token gets ".
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexStringLiteral;

import org.jetbrains.annotations.NotNull;

public class ApexLiteralFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        IElementType type = psiElement.getNode().getElementType();

        // Only quote tokens inside an ApexStringLiteral are handled, and anything else returns
        // before any edit.
        if (!(psiElement.getParent() instanceof ApexStringLiteral)) return;

        String literalText = psiElement.getText();
        char toInsert;
        // Close an unterminated string literal with its matching quote
        if (ApexElementTypeHolder.SINGLE_QUOTED_STRING_LITERAL == type && !StringUtil.endsWithChar(literalText, SINGLE_QUOTE))
            toInsert = SINGLE_QUOTE;
        else if (ApexElementTypeHolder.DOUBLE_QUOTED_STRING_LITERAL == type && !StringUtil.endsWithChar(literalText, DOUBLE_QUOTE))
            toInsert = DOUBLE_QUOTE;
        else
            return;
        // The quote goes at the token's end offset, so a token text of 'abc spanning offsets 10 to
        // 14 gets ' inserted at 14.
        editor.getDocument().replaceString(psiElement.getTextRange().getEndOffset(), psiElement.getTextRange().getEndOffset(), String.valueOf(toInsert));
    }

    private static final char SINGLE_QUOTE = '\'';
    private static final char DOUBLE_QUOTE = '"';
}
