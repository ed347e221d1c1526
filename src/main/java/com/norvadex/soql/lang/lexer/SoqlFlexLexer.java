/*
 * Adapts the FlexLexer _SoqlLexer to the platform Lexer interface so SoqlLexer can use it as its
 * base token stream.
 */
package com.norvadex.soql.lang.lexer;

import com.intellij.lexer.FlexAdapter;

public class SoqlFlexLexer extends FlexAdapter {
    public SoqlFlexLexer() {
        super(new _SoqlLexer());
    }
}
