// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

/**
 * A small JavaScript parser: statements, parenthesized expressions, object literals with their properties,
 * function expressions with their parameters and bodies; any other expression is kept as a flat run of tokens.
 */
public class JSParser implements PsiParser {
  private static final TokenSet EXPRESSION_END = TokenSet.create(JSTokenTypes.COMMA, JSTokenTypes.SEMICOLON,
      JSTokenTypes.RPAR, JSTokenTypes.RBRACE, JSTokenTypes.RBRACKET, JSTokenTypes.COLON);
  private static final java.util.Set<String> BLOCK_KEYWORDS = java.util.Set.of("else", "try", "finally", "do");
  private static final java.util.Set<String> VAR_KEYWORDS = java.util.Set.of("var", "let", "const");

  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    PsiBuilder.Marker file = builder.mark();
    while (!builder.eof()) {
      if (!statement(builder)) builder.advanceLexer();
    }
    file.done(root);
    return builder.getTreeBuilt();
  }

  /** A doc comment right before a statement or function declaration becomes its first child. */
  private static final com.intellij.lang.WhitespacesAndCommentsBinder DOC_COMMENT_BINDER = (tokens, atStreamEdge, getter) -> {
    for (int i = tokens.size() - 1; i >= 0; i--) {
      if (tokens.get(i) == JSTokenTypes.DOC_COMMENT) return i;
      if (tokens.get(i) != com.intellij.psi.TokenType.WHITE_SPACE) break;
    }
    return tokens.size();
  };

  private static boolean statement(PsiBuilder b) {
    if (b.getTokenType() == JSTokenTypes.FUNCTION_KEYWORD && b.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
      // a function declaration: the function itself stands as the statement
      operand(b);
      ((PsiBuilder.Marker) b.getLatestDoneMarker()).setCustomEdgeTokenBinders(DOC_COMMENT_BINDER, null);
      return true;
    }
    if (b.getTokenType() == JSTokenTypes.LBRACE) {
      block(b);
      return true;
    }
    if (b.getTokenType() == JSTokenTypes.SEMICOLON) {
      b.advanceLexer();
      return true;
    }
    if (b.getTokenType() == JSTokenTypes.IDENTIFIER && VAR_KEYWORDS.contains(b.getTokenText()) && b.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
      PsiBuilder.Marker statement = b.mark();
      b.advanceLexer();
      while (b.getTokenType() == JSTokenTypes.IDENTIFIER) {
        PsiBuilder.Marker variable = b.mark();
        b.advanceLexer();
        if (b.getTokenType() == JSTokenTypes.OPERATOR && "=".equals(b.getTokenText())) {
          b.advanceLexer();
          expression(b);
        }
        variable.done(JSElementTypes.VARIABLE);
        if (b.getTokenType() != JSTokenTypes.COMMA) break;
        b.advanceLexer();
      }
      if (b.getTokenType() == JSTokenTypes.SEMICOLON) b.advanceLexer();
      statement.done(JSElementTypes.VAR_STATEMENT);
      statement.setCustomEdgeTokenBinders(DOC_COMMENT_BINDER, null);
      return true;
    }
    PsiBuilder.Marker statement = b.mark();
    if (!expression(b)) {
      statement.drop();
      return false;
    }
    if (b.getTokenType() == JSTokenTypes.SEMICOLON) b.advanceLexer();
    statement.done(JSElementTypes.EXPRESSION_STATEMENT);
    statement.setCustomEdgeTokenBinders(DOC_COMMENT_BINDER, null);
    return true;
  }

  private static void block(PsiBuilder b) {
    PsiBuilder.Marker block = b.mark();
    b.advanceLexer();
    while (!b.eof() && b.getTokenType() != JSTokenTypes.RBRACE) {
      if (!statement(b)) b.advanceLexer();
    }
    expect(b, JSTokenTypes.RBRACE, "'}' expected");
    block.done(JSElementTypes.BLOCK);
  }

  /** A run of operands and operators up to a separator; one operand alone stands as itself. False if nothing was read. */
  private static boolean expression(PsiBuilder b) {
    PsiBuilder.Marker expression = b.mark();
    int operands = 0;
    boolean blockMayFollow = false;
    while (!b.eof() && !EXPRESSION_END.contains(b.getTokenType())) {
      // No statement kinds other than the ones above exist here. "if (x) { y(); }" reads "if" as a
      // reference called with (x), so operand returns true and the brace becomes a BLOCK, all
      // inside one EXPRESSION of an EXPRESSION_STATEMENT. The JavaScript plug-in builds an if
      // statement instead.
      if (b.getTokenType() == JSTokenTypes.LBRACE && blockMayFollow) {
        block(b);
      } else {
        // A brace after "if (...)", "else", "try" and the like opens a block, not an object literal.
        boolean keyword = b.getTokenType() == JSTokenTypes.IDENTIFIER && BLOCK_KEYWORDS.contains(b.getTokenText());
        if (b.getTokenType() == JSTokenTypes.OPERATOR && "=".equals(b.getTokenText())) {
          // "a.b = ..." defines a.b: the reference becomes a definition.
          com.intellij.lang.LighterASTNode latest = b.getLatestDoneMarker();
          // Only the reference is wrapped as DEFINITION_EXPRESSION, while the "=" and the right
          // side stay loose in the flat run. The JavaScript plug-in nests the definition inside an
          // assignment expression node.
          if (latest != null && latest.getTokenType() == JSElementTypes.REFERENCE_EXPRESSION) {
            ((PsiBuilder.Marker) latest).precede().done(JSElementTypes.DEFINITION_EXPRESSION);
          }
        }
        blockMayFollow = operand(b) || keyword;
      }
      operands++;
    }
    if (operands == 0) {
      expression.drop();
      return false;
    }
    if (operands == 1) expression.drop();
    else expression.done(JSElementTypes.EXPRESSION);
    return true;
  }

  /** True if the operand ends with a closing parenthesis. */
  private static boolean operand(PsiBuilder b) {
    IElementType type = b.getTokenType();
    PsiBuilder.Marker operand = b.mark();
    if (type == JSTokenTypes.IDENTIFIER) {
      b.advanceLexer();
      operand.done(JSElementTypes.REFERENCE_EXPRESSION);
      boolean call = false;
      while (true) {
        if (b.getTokenType() == JSTokenTypes.DOT && b.lookAhead(1) == JSTokenTypes.IDENTIFIER) {
          operand = operand.precede();
          b.advanceLexer();
          b.advanceLexer();
          operand.done(JSElementTypes.REFERENCE_EXPRESSION);
          call = false;
        } else if (b.getTokenType() == JSTokenTypes.LPAR) {
          operand = operand.precede();
          PsiBuilder.Marker arguments = b.mark();
          b.advanceLexer();
          while (!b.eof() && b.getTokenType() != JSTokenTypes.RPAR) {
            if (!expression(b) && b.getTokenType() != JSTokenTypes.COMMA) break;
            if (b.getTokenType() == JSTokenTypes.COMMA) b.advanceLexer();
          }
          expect(b, JSTokenTypes.RPAR, "')' expected");
          arguments.done(JSElementTypes.ARGUMENT_LIST);
          operand.done(JSElementTypes.CALL_EXPRESSION);
          call = true;
        } else {
          return call;
        }
      }
    }
    if (type == JSTokenTypes.STRING_LITERAL || type == JSTokenTypes.NUMERIC_LITERAL) {
      b.advanceLexer();
      operand.done(JSElementTypes.LITERAL_EXPRESSION);
      return false;
    }
    if (type == JSTokenTypes.LPAR) {
      b.advanceLexer();
      expression(b);
      while (b.getTokenType() == JSTokenTypes.COMMA) {
        b.advanceLexer();
        expression(b);
      }
      expect(b, JSTokenTypes.RPAR, "')' expected");
      operand.done(JSElementTypes.PARENTHESIZED_EXPRESSION);
      return true;
    } else if (type == JSTokenTypes.LBRACE) {
      b.advanceLexer();
      while (!b.eof() && b.getTokenType() != JSTokenTypes.RBRACE) {
        property(b);
        if (b.getTokenType() != JSTokenTypes.COMMA) break;
        b.advanceLexer();
      }
      expect(b, JSTokenTypes.RBRACE, "'}' expected");
      operand.done(JSElementTypes.OBJECT_LITERAL_EXPRESSION);
    } else if (type == JSTokenTypes.LBRACKET) {
      b.advanceLexer();
      while (!b.eof() && b.getTokenType() != JSTokenTypes.RBRACKET) {
        if (!expression(b) && b.getTokenType() != JSTokenTypes.COMMA) break;
        if (b.getTokenType() == JSTokenTypes.COMMA) b.advanceLexer();
      }
      expect(b, JSTokenTypes.RBRACKET, "']' expected");
      // An array literal gets the untyped EXPRESSION type here, not an array literal node as in
      // the JavaScript plug-in.
      operand.done(JSElementTypes.EXPRESSION);
    } else if (type == JSTokenTypes.FUNCTION_KEYWORD) {
      b.advanceLexer();
      if (b.getTokenType() == JSTokenTypes.IDENTIFIER) b.advanceLexer();
      if (expect(b, JSTokenTypes.LPAR, "'(' expected")) {
        while (b.getTokenType() == JSTokenTypes.IDENTIFIER) {
          PsiBuilder.Marker parameter = b.mark();
          b.advanceLexer();
          parameter.done(JSElementTypes.PARAMETER);
          if (b.getTokenType() != JSTokenTypes.COMMA) break;
          b.advanceLexer();
        }
        expect(b, JSTokenTypes.RPAR, "')' expected");
      }
      if (b.getTokenType() == JSTokenTypes.LBRACE) block(b);
      else b.error("'{' expected");
      operand.done(JSElementTypes.FUNCTION_EXPRESSION);
    } else {
      operand.drop();
      b.advanceLexer();
    }
    return false;
  }

  private static void property(PsiBuilder b) {
    PsiBuilder.Marker property = b.mark();
    IElementType type = b.getTokenType();
    if (type == JSTokenTypes.IDENTIFIER || type == JSTokenTypes.STRING_LITERAL || type == JSTokenTypes.NUMERIC_LITERAL) {
      b.advanceLexer();
      if (expect(b, JSTokenTypes.COLON, "':' expected")) expression(b);
    } else {
      b.error("property name expected");
      if (!expression(b) && !b.eof() && b.getTokenType() != JSTokenTypes.RBRACE) b.advanceLexer();
    }
    property.done(JSElementTypes.PROPERTY);
  }

  private static boolean expect(PsiBuilder b, IElementType type, String message) {
    if (b.getTokenType() == type) {
      b.advanceLexer();
      return true;
    }
    b.error(message);
    return false;
  }
}
