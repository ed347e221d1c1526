/*
 * Supplies the lexer and colors for Visualforce expressions: every token gets the expression
 * background key, and the expression start and end tokens also get the parentheses color from a
 * static map filled once when the class loads.
 */
package com.norvadex.visualforce.expression;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.visualforce.VisualforceElementTypeHolder;
import com.norvadex.visualforce.expression.lexer.VisualforceLexer;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class VisualforceSyntaxHighlighter extends SyntaxHighlighterBase {
    private static final Map<IElementType, TextAttributesKey> ourElement2AttributesKeyMap = new HashMap<IElementType, TextAttributesKey>();

    static {
        SyntaxHighlighterBase.fillMap(ourElement2AttributesKeyMap,
                DefaultLanguageHighlighterColors.PARENTHESES,
                VisualforceElementTypeHolder.VF_EXPR_START,
                VisualforceElementTypeHolder.VF_EXPR_END);
    }

    @NotNull
    public Lexer getHighlightingLexer() {
        // A new lexer per call, so highlighting passes never share lexer state.
        return new VisualforceLexer();
    }

    @NotNull
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // Tokens missing from the map yield null, which pack drops, so they get only the
        // background; start and end tokens get the background with the parentheses key after it.
        return SyntaxHighlighterBase.pack(VisualforceHighlighterColors.EXPR_BACKGROUND,
                ourElement2AttributesKeyMap.get(tokenType));
    }
}
