/*
 * Produces a short, one-line label for an Apex expression. A visitor appends the expression's full
 * text to a buffer, and render cuts that text down.
 */
package com.norvadex.apex.ide.util;

import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexPsiExpressionTrimRenderer extends ApexVisitor {
    private final StringBuilder myBuf;

    public ApexPsiExpressionTrimRenderer(StringBuilder buf) {
        myBuf = buf;
    }

    @Override
    public void visitExpression(@NotNull ApexExpression expression) {
        myBuf.append(expression.getText());
    }

    public static String render(@NotNull ApexExpression expression) {
        StringBuilder buf = new StringBuilder();
        expression.accept(new ApexPsiExpressionTrimRenderer(buf));

        String text = buf.toString();
        // The text is cut at the first newline, or at 100 characters when there is none. " ..." is
        // added only if something was dropped. A 150-character line gives its first 100 characters
        // plus " ...", and "a\nb" gives "a ...".
        int pos = text.indexOf('\n');
        if (pos == -1) {
            pos = Math.min(100, text.length());
        }
        text = text.substring(0, pos);
        if (text.length() != buf.length()) {
            return text + " ...";
        }
        else {
            return text;
        }
    }
}
