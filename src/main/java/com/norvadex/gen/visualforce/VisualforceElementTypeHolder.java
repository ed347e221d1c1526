/*
 * Declares the Visualforce EXPRESSION element type and the three token types it is built from, and
 * turns parsed nodes into PSI objects. The factory knows only EXPRESSION, so it is the only node
 * kind that can become PSI here.
 */
package com.norvadex.gen.visualforce;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.visualforce.psi.impl.VisualforceExpressionImpl;
import com.norvadex.visualforce.expression.lexer.VisualforceElementType;
import com.norvadex.visualforce.expression.lexer.VisualforceTokenTypeFactory;

public interface VisualforceElementTypeHolder {

  IElementType EXPRESSION = new VisualforceElementType("EXPRESSION");
  IElementType APEX_EXPRESSION_INJECTION = VisualforceTokenTypeFactory.getType("APEX_EXPRESSION_INJECTION");
  IElementType VF_EXPR_END = VisualforceTokenTypeFactory.getType("}");
  IElementType VF_EXPR_START = VisualforceTokenTypeFactory.getType("{!");

  class Factory {
    public static PsiElement createElement(ASTNode node) {
      final IElementType type = node.getElementType();

      if (type == EXPRESSION) {
        return new VisualforceExpressionImpl(node);
      } else {
        // Any other node type ends in an AssertionError naming that type, so a new node kind
        // marked by the parser needs its own branch here.
        throw new AssertionError("Unknown element type: " + type);
      }
    }
  }
}
