/*
 * Declares the element and token types of the Lightning expression grammar and builds PSI objects
 * for parsed nodes. The parser marks EXPRESSION nodes, and Factory turns each such node into a
 * LightningExpressionImpl.
 */
package com.norvadex.gen.lightning;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.lightning.psi.impl.LightningExpressionImpl;
import com.norvadex.lightning.expression.lexer.LightningElementType;
import com.norvadex.lightning.expression.lexer.LightningTokenTypeFactory;

public interface LightningElementTypeHolder {
    /**
     * EXPRESSION is built directly as an element type, while the token types below are fetched
     * from the token factory by their text or name.
     */
    IElementType EXPRESSION = new LightningElementType("EXPRESSION");
    IElementType APEX_EXPRESSION_INJECTION = LightningTokenTypeFactory.getType("APEX_EXPRESSION_INJECTION");
    IElementType LIGHTNING_BOUND_EXPR_START = LightningTokenTypeFactory.getType("{!");

    IElementType LIGHTNING_EXPR_END = LightningTokenTypeFactory.getType("}");
    IElementType LIGHTNING_UNBOUND_EXPR_START = LightningTokenTypeFactory.getType("{#");


    class Factory {
        public static PsiElement createElement(ASTNode node) {
            IElementType type = node.getElementType();
            // Identity comparison works because each type is one shared instance held in this
            // interface; any other node type fails with an AssertionError.
            if (type == EXPRESSION) {
                return new LightningExpressionImpl(node);
            } else throw new AssertionError("Unknown element type: " + type);
        }
    }
}
