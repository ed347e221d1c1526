/*
 * Computes the IntelliJ formatter Spacing between two adjacent blocks of an Apex syntax tree from
 * a CommonCodeStyleSettings object. getSpacing tries a fixed chain of rule groups. Each group
 * returns null when it does not apply, and the first non-null result wins, so moving a group in
 * the chain changes which setting takes effect. If no group matches, a default allows zero or one
 * space and keeps existing line breaks and blank lines. Every result is built through
 * createSpacing from values read off mySettings, the only state, which nothing here modifies.
 */
package com.norvadex.apex.ide.formatting.processors;

import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.ide.formatting.ApexFormattingUtils;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexSpacingProcessor {
  /**
   * Read on every call and never written after construction, so one processor always formats with
   * the settings it was created with.
   */
  private final CommonCodeStyleSettings mySettings;

  public ApexSpacingProcessor(@NotNull final CommonCodeStyleSettings settings) {
    mySettings = settings;
  }

  @NotNull
  public Spacing getSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2) {
    final IElementType type1 = child1.getNode().getElementType();
    final IElementType type2 = child2.getNode().getElementType();

    // The keyword-before-parenthesis rules run first, so a space between a keyword or method name
    // and its "(" is never overridden by the paren, brace or operator rules further down.
    Spacing result = getBeforeParenthesisSpacing(type1, type2);
    if (result != null) return result;

    result = getTernaryOperatorSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    result = getBinaryExpressionSignSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    result = getBlankLinesSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    // The after-"(" and before-")" next-line rules run before getWithinSpacing, so an enabled
    // LPAREN/RPAREN-on-next-line setting wins over the within-parentheses space setting for the
    // same gap.
    result = getAfterLParenSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    result = getBeforeRParenSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    result = getWithinSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    result = getBeforeLBraceSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    // Reached only when no earlier rule matched; this is where an empty "()" in a method
    // declaration or call ends up, because getWithinSpacing skips that pair.
    result = getAfterBraceOrParenSpacing(child1, type2);
    if (result != null) return result;

    result = getKeywordSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    // else if spacing
    result = getElseIfSpacing(child2, type1);
    if (result != null) return result;

    result = getCommaSpacing(child2, type1, type2);
    if (result != null) return result;

    // line breaks only
    result = getLineBreakSpacing(type1, type2);
    if (result != null) return result;

    result = getAroundOperatorsSpacing(child1, child2, type1, type2);
    if (result != null) return result;

    result = getCommentSpacing(type1, type2);
    if (result != null) return result;

    // Fallback: min 0 and max 1 space, so an existing single space or no space is left as it is,
    // while runs of spaces shrink to one.
    return createSpacing(0, 1, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
  }

  @Nullable
  private Spacing getBeforeParenthesisSpacing(final IElementType type1,
                                              final IElementType type2) {
    // A name identifier followed by a parameter list is a declaration header; a reference
    // expression followed by arguments is a call.
    if (type1 == ApexElementTypeHolder.NAME_IDENTIFIER && type2 == ApexElementTypeHolder.PARAMETER_LIST) {
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_METHOD_PARENTHESES);
    }
    if (type1 == ApexElementTypeHolder.REFERENCE_EXPRESSION && type2 == ApexElementTypeHolder.ARGUMENTS) {
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES);
    }
    // Only the left type is checked, so whatever follows these keywords (normally the "(") gets
    // the keyword's setting.
    if (type1 == ApexElementTypeSets.IF_KEYWORD) {
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_IF_PARENTHESES);
    }
    if (type1 == ApexElementTypeHolder.FOR) {
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_FOR_PARENTHESES);
    }
    if (type1 == ApexElementTypeHolder.WHILE) {
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_WHILE_PARENTHESES);
    }
    if (type1 == ApexElementTypeHolder.CATCH) {
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_CATCH_PARENTHESES);
    }
    return null;
  }

  @Nullable
  private Spacing getTernaryOperatorSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2,
      final IElementType type1,
      final IElementType type2) {
    Spacing result;
    if (type1 == ApexElementTypeHolder.QUEST) {
      // With the sign left of the gap, !TERNARY_OPERATION_SIGNS_ON_NEXT_LINE picks the scan
      // direction in getExpressionSignSpacing: a forward scan from the end of the sign when signs
      // stay at line end, a backward scan from just before it otherwise. Any line break found
      // forces a break in this gap.
      result = getExpressionSignSpacing(child1, !mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE, child1.getNode().getTreeParent());
      // No line break found next to the sign, so fall back to the plain space setting with no
      // forced line feed and no kept breaks.
      if (result == null) result = addSingleSpaceIf(mySettings.SPACE_AFTER_QUEST, false, false);
      return result;
    } else if (type2 == ApexElementTypeHolder.QUEST) {
      result = getExpressionSignSpacing(child2, mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE, child2.getNode().getTreeParent());
      if (result == null) result = addSingleSpaceIf(mySettings.SPACE_BEFORE_QUEST, false, false);
      return result;
    } else if (type1 == ApexElementTypeHolder.COLON && ApexFormattingUtils.isTernaryIfExpression(child1, child2)) {
      result = getExpressionSignSpacing(child1, !mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE, child1.getNode().getTreeParent());
      if (result == null) result = addSingleSpaceIf(mySettings.SPACE_AFTER_COLON, false, false);
      return result;
    } else if (type2 == ApexElementTypeHolder.COLON && ApexFormattingUtils.isTernaryIfExpression(child1, child2)) {
      result = getExpressionSignSpacing(child2, mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE, child2.getNode().getTreeParent());
      if (result == null) result = addSingleSpaceIf(mySettings.SPACE_BEFORE_COLON, false, false);
      return result;
    }
    return null;
  }

  @Nullable
  private Spacing getBinaryExpressionSignSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2,
      final IElementType type1,
      final IElementType type2) {
    // The sign examined is on the side where a break is wanted: child2 (scanning after it) when
    // signs start the next line, child1 (scanning before it) when they end the line.
    if (mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE) {
      return getBinaryExpressionSignSpacing(child2, type2, true);
    } else {
      return getBinaryExpressionSignSpacing(child1, type1, false);
    }
  }

  @Nullable
  private Spacing getBinaryExpressionSignSpacing(@NotNull final AbstractBlock child, final IElementType type, final boolean nextLineSign) {
    if (!ApexFormattingUtils.isBinaryOperator(type)) return null;
    final ASTNode parent = child.getNode().getTreeParent();
    // Only operators whose direct parent is a binary expression count; other uses of the same
    // token fall through to the later rules.
    if (!ApexElementTypeSets.BINARY_EXPRESSIONS.contains(parent.getElementType())) return null;
    return getExpressionSignSpacing(child, nextLineSign, parent);
  }

  @Nullable
  private Spacing getExpressionSignSpacing(@NotNull final AbstractBlock child, final boolean nextLineSign, final ASTNode parent) {
    // Offset of the sign inside its parent, used to index into the parent's text.
    final int childIndex = child.getNode().getPsi().getStartOffsetInParent();
    // walk through the whitespace on one side of the sign, looking for an existing line break
    final int trend = nextLineSign ? 1 : -1;

    // Start just after the sign and step forward, or just before it and step backward, while the
    // characters are whitespace. Example: parent "a +\n b", sign "+" at 2, forward scan starts at
    // 3, finds '\n' and returns a one-line break. For "a + b" it sees ' ' then 'b' and returns
    // null.
    for (int breakAfterChildIndex = nextLineSign ? childIndex + child.getNode().getTextLength() : childIndex + trend;
        StringUtil.isWhiteSpace(parent.getText().charAt(breakAfterChildIndex));
        breakAfterChildIndex += trend) {
      if (StringUtil.isLineBreak(parent.getText().charAt(breakAfterChildIndex))) {
        return addLineBreak(1);
      }
    }
    return null;
  }

  @Nullable
  private Spacing getBlankLinesSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2,
      final IElementType type1,
      final IElementType type2) {
    // linesToBreak counts the blank lines wanted. additionalBreak adds the line feed that ends the
    // current line; the final result turns blank lines into line feeds by adding one.
    int linesToBreak = 0;
    int additionalBreak = 0;

    // braces and class members get an extra line break, unless followed by a catch or finally block
    if (type1 == ApexElementTypeHolder.LBRACE || type1 == ApexElementTypeHolder.RBRACE ||
        (ApexElementTypeSets.CLASS_MEMBERS.contains(type1) || type1 == ApexElementTypeHolder.CLASS_INITIALIZER) &&
            type2 != ApexElementTypeHolder.CATCH_BLOCK && type2 != ApexElementTypeHolder.FINALLY_BLOCK) {
      additionalBreak++;
    }

    // Settings keyed on the following element apply only when the preceding block is not a
    // comment, so a comment stays attached to the declaration below it.
    if (!ApexElementTypeSets.COMMENTS.contains(type1)) {
      if (type2 == ApexElementTypeHolder.CLASS_DECLARATION) {
        linesToBreak = mySettings.BLANK_LINES_AROUND_CLASS;
      }
      // These assignments overwrite rather than take the maximum, so if several tests matched, the
      // last one would win.
      if (ApexFormattingUtils.isClassOrInterfaceMethodDeclaration(type2) ||
          type2 == ApexElementTypeHolder.CONSTRUCTOR_DECLARATION) {
        linesToBreak = mySettings.BLANK_LINES_AROUND_METHOD;
      }
      if (type2 == ApexElementTypeHolder.FIELD_DECLARATION) {
        linesToBreak = mySettings.BLANK_LINES_AROUND_FIELD;
      }
      if (type1 == ApexElementTypeHolder.LBRACE) {
        if (ApexFormattingUtils.isClassDeclaration(child1)) {
          linesToBreak = mySettings.BLANK_LINES_AFTER_CLASS_HEADER;
        }
        if (ApexFormattingUtils.isMethodDeclaration(child1, child2)) {
          // Takes the larger of the class-header value and BLANK_LINES_BEFORE_METHOD_BODY when
          // both tests match.
          linesToBreak = linesToBreak > mySettings.BLANK_LINES_BEFORE_METHOD_BODY ? linesToBreak : mySettings.BLANK_LINES_BEFORE_METHOD_BODY;
        }
      }

    }
    // Settings keyed on the preceding element combine with the earlier value by maximum. Example:
    // AROUND_METHOD 1 and AROUND_FIELD 0 for a field then a method gives 1.
    if (!ApexElementTypeSets.COMMENTS.contains(type2)) {
      if (type1 == ApexElementTypeHolder.CLASS_DECLARATION) {
        linesToBreak = linesToBreak > mySettings.BLANK_LINES_AROUND_CLASS ? linesToBreak : mySettings.BLANK_LINES_AROUND_CLASS;
      }
      if (ApexFormattingUtils.isClassOrInterfaceMethodDeclaration(type1) ||
          (type1 == ApexElementTypeHolder.CONSTRUCTOR_DECLARATION)) {
        linesToBreak = linesToBreak > mySettings.BLANK_LINES_AROUND_METHOD ? linesToBreak : mySettings.BLANK_LINES_AROUND_METHOD;
      }
      if (type1 == ApexElementTypeHolder.FIELD_DECLARATION) {
        linesToBreak = linesToBreak > mySettings.BLANK_LINES_AROUND_FIELD ? linesToBreak : mySettings.BLANK_LINES_AROUND_FIELD;
      }

      // A class's closing brace gets no blank lines before it, whatever the member settings gave.
      if (type2 == ApexElementTypeHolder.RBRACE) {
        if (ApexFormattingUtils.isClassDeclaration(child2)) {
          linesToBreak = 0;
        }
      }
    }
    // Array initializers are skipped here so their braces can stay on one line; they still fall
    // through to the linesToBreak check. Example: linesToBreak 1 plus additionalBreak 1 gives 2
    // line feeds, one blank line.
    if (additionalBreak > 0  && !ApexFormattingUtils.isArrayInitialization(child2)) {
      return addLineBreak(linesToBreak + additionalBreak);
    }
    if (linesToBreak > 0) {
      // Without the extra break, one is added so that linesToBreak blank lines appear. Example: 1
      // becomes 2 line feeds.
      return addLineBreak(linesToBreak + 1);
    }
    return null;
  }

  @Nullable
  private Spacing getAfterLParenSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2,
      final IElementType type1,
      final IElementType type2) {
    // Empty parentheses are excluded, so "()" is never split across lines.
    if (type1 == ApexElementTypeHolder.LPAREN && type2 != ApexElementTypeHolder.RPAREN) {
      if (ApexFormattingUtils.isMethodDeclaration(child1, child2) && mySettings.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE ||
          ApexFormattingUtils.isArguments(child1, child2) && mySettings.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE) {
        return addLineBreak(1);
      }
    }
    return null;
  }

  @Nullable
  private Spacing getWithinSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2, final IElementType type1,
      final IElementType type2) {
    // Handles both the gap after "(" and the gap before ")"; the statement kind decides which
    // within-parentheses setting is used.
    if (type1 == ApexElementTypeHolder.LPAREN || type2 == ApexElementTypeHolder.RPAREN) {
      if (ApexFormattingUtils.isIfStatement(child1, child2)) {
        return addSingleSpaceIf(mySettings.SPACE_WITHIN_IF_PARENTHESES);
      } else if (ApexFormattingUtils.isForStatement(child1, child2)) {
        return addSingleSpaceIf(mySettings.SPACE_WITHIN_FOR_PARENTHESES);
      } else if (ApexFormattingUtils.isWhileOrDoWhileStatement(child1, child2)) {
        return addSingleSpaceIf(mySettings.SPACE_WITHIN_WHILE_PARENTHESES);
      } else if (ApexFormattingUtils.isCatchBlock(child1, child2)) {
        return addSingleSpaceIf(mySettings.SPACE_WITHIN_CATCH_PARENTHESES);
      } else if (ApexFormattingUtils.isMethodDeclaration(child1, child2) && (type1 != ApexElementTypeHolder.LPAREN || type2 != ApexElementTypeHolder.RPAREN)) {
        return addSingleSpaceIf(mySettings.SPACE_WITHIN_METHOD_PARENTHESES);
      } else if (ApexFormattingUtils.isArguments(child1,
          child2) && (type1 != ApexElementTypeHolder.LPAREN || type2 != ApexElementTypeHolder.RPAREN)) {
        return addSingleSpaceIf(mySettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES);
      }
    }
    return null;
  }

  @Nullable
  private Spacing getBeforeRParenSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2, final IElementType type1,
      final IElementType type2) {
    // Mirror of getAfterLParenSpacing for the closing side, again skipping the empty pair.
    if (type1 != ApexElementTypeHolder.LPAREN && type2 == ApexElementTypeHolder.RPAREN) {
      if (ApexFormattingUtils.isMethodDeclaration(child1, child2) && mySettings.METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE ||
          ApexFormattingUtils.isArguments(child1, child2) && mySettings.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE) {
        return addLineBreak(1);
      }
    }
    return null;
  }

  @Nullable
  private Spacing getAfterBraceOrParenSpacing(final AbstractBlock child1, final IElementType type2) {
    // Any right brace outside an array initializer starts on its own line.
    if (!ApexFormattingUtils.isArrayInitialization(child1) && type2 == ApexElementTypeHolder.RBRACE) {
      return addLineBreak(1);
    } else if (type2 == ApexElementTypeHolder.RPAREN) {
      // Any ")" not handled earlier is joined to the element before it. noSpacing keeps no line
      // breaks, so an existing break there is removed.
      return noSpacing();
    }
    return null;
  }

  @Nullable
  private Spacing getBeforeLBraceSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2,
      final IElementType type1,
      final IElementType type2) {
    // method / constructor
    if (type1 == ApexElementTypeHolder.PARAMETER_LIST && type2 == ApexElementTypeHolder.BLOCK) {
      return getBraceStyleSpacing(child1, mySettings.METHOD_BRACE_STYLE, mySettings.SPACE_BEFORE_METHOD_LBRACE);
    }
    if (type2 == ApexElementTypeHolder.BLOCK_ELEMENT) {
      // The first-character check restricts this to bodies that begin with "{", so a single
      // unbraced statement is left to the later rules; it needs non-empty block text.
      if (ApexFormattingUtils.isIfStatement(child1, child2) && child2.getNode().getText().charAt(0) == '{') {
        // After the parenthesized condition this is the "then" body; any other left block in an if
        // statement is taken as the else side.
        if (type1 == ApexElementTypeHolder.PARENTHESIZED_EXPRESSION) {
          return getBraceStyleSpacing(child1, mySettings.BRACE_STYLE, mySettings.SPACE_BEFORE_IF_LBRACE);
        } else {
          return getBraceStyleSpacing(child1, mySettings.BRACE_STYLE, mySettings.SPACE_BEFORE_ELSE_LBRACE);
        }
      } else if (ApexFormattingUtils.isForStatement(child1, child2) && child2.getNode().getText().charAt(0) == '{') {
        return getBraceStyleSpacing(child1, mySettings.BRACE_STYLE, mySettings.SPACE_BEFORE_FOR_LBRACE);
      } else if (ApexFormattingUtils.isWhileOrDoWhileStatement(child1, child2) && child2.getNode().getText().charAt(0) == '{') {
        return getBraceStyleSpacing(child1, mySettings.BRACE_STYLE, mySettings.SPACE_BEFORE_WHILE_LBRACE);
      }
    }
    if (type1 == ApexElementTypeHolder.TRY) {
      return getBraceStyleSpacing(child1, mySettings.BRACE_STYLE, mySettings.SPACE_BEFORE_TRY_LBRACE);
    }
    if (type1 == ApexElementTypeHolder.FINALLY) {
      return getBraceStyleSpacing(child1, mySettings.BRACE_STYLE, mySettings.SPACE_BEFORE_FINALLY_LBRACE);
    }
    // For catch, the brace follows the closing ")" of the catch parameter.
    if (type1 == ApexElementTypeHolder.RPAREN && ApexFormattingUtils.isCatchBlock(child1, child2)) {
      return getBraceStyleSpacing(child1, mySettings.BRACE_STYLE, mySettings.SPACE_BEFORE_CATCH_LBRACE);
    }
    return null;
  }

  @Nullable
  private Spacing getKeywordSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2, final IElementType type1,
      final IElementType type2) {
    if (type2 == ApexElementTypeHolder.CATCH_BLOCK) {
      // The third argument keeps an existing break when the previous block is a line comment,
      // since joining the keyword onto that line would put it inside the comment. The second
      // forces a line feed when the matching ON_NEW_LINE setting is set.
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_CATCH_KEYWORD, mySettings.CATCH_ON_NEW_LINE,
          type1 == ApexElementTypeSets.LINE_COMMENT);
    } else if (type2 == ApexElementTypeHolder.FINALLY_BLOCK) {
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_FINALLY_KEYWORD, mySettings.FINALLY_ON_NEW_LINE,
          type1 == ApexElementTypeSets.LINE_COMMENT);
    } else if (type2 == ApexElementTypeHolder.WHILE) {
      // WHILE_ON_NEW_LINE applies only to the while of a do-while loop.
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_WHILE_KEYWORD,
          ApexFormattingUtils.isDoWhileStatement(child1, child2) && mySettings.WHILE_ON_NEW_LINE,
          type1 == ApexElementTypeSets.LINE_COMMENT);
    } else if (ApexFormattingUtils.isSameLineElse(child1, type2)) {
      return addSingleSpaceIf(
          mySettings.SPACE_BEFORE_ELSE_KEYWORD,
          mySettings.ELSE_ON_NEW_LINE,
          type1 == ApexElementTypeSets.LINE_COMMENT);
    } else if (type2 == ApexElementTypeHolder.QUALIFIED_TYPE_REF) {
      final ASTNode parent = child1.getNode().getTreeParent();
      // Inside a new-instance expression the type name is always separated from the preceding
      // block by exactly one space.
      if (parent != null && parent.getElementType() == ApexElementTypeHolder.NEW_INSTANCE_EXPRESSION) {
        return addSingleSpaceIf(true);
      }
    }
    return null;
  }

  @Nullable
  private Spacing getElseIfSpacing(@NotNull final AbstractBlock child2, final IElementType type1) {
    // getKeywordSpacing handles the gap before "else". This handles the gap after it, when the
    // else branch holds an if statement.
    if (type1 == ApexElementTypeHolder.ELSE && ApexFormattingUtils.hasIfStatementChild(child2)) {
      if (mySettings.SPECIAL_ELSE_IF_TREATMENT) {
        // Keeps "else if" on one line with one space and no kept breaks, so an existing line break
        // between them is removed.
        return addSingleSpaceIf(true, false, false);
      } else {
        return addLineBreak(1);
      }
    }
    return null;
  }

  @Nullable
  private Spacing getCommaSpacing(@NotNull final AbstractBlock child2, final IElementType type1,
      final IElementType type2) {
    if (type1 == ApexElementTypeHolder.COMMA) {
      if (type2 == ApexElementTypeHolder.TYPE) {
        return addSingleSpaceIf(mySettings.SPACE_AFTER_COMMA_IN_TYPE_ARGUMENTS);
      }
      return addSingleSpaceIf(mySettings.SPACE_AFTER_COMMA);
    } else if (type2 == ApexElementTypeHolder.COMMA) {
      // Before a comma, no kept breaks and zero kept blank lines, so the comma is always pulled
      // onto the preceding line.
      return addSingleSpaceIf(mySettings.SPACE_BEFORE_COMMA, false, false, 0);
    }
    return null;
  }

  @Nullable
  private Spacing getLineBreakSpacing(final IElementType type1,
      final IElementType type2) {
    // line breaks only
    if (type1 == ApexElementTypeHolder.BLOCK_ELEMENT && type2 == ApexElementTypeHolder.BLOCK_ELEMENT) {
      // Consecutive statements need at least one line feed; existing breaks are kept here even
      // when the default helper would drop them.
      return addLineBreak(1, true);
    }
    return null;
  }

  @Nullable
  private Spacing getAroundOperatorsSpacing(@NotNull final AbstractBlock child1, @NotNull final AbstractBlock child2, final IElementType type1,
      final IElementType type2) {
    Spacing result;
    // The left block is checked as an operator first, then the right. Breaks after a sign are kept
    // only when signs stay at line end, and breaks before a sign only when they go on the next
    // line.
    result = getOperatorsSpacing(child1, type1, !mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE);
    if (result == null) {
      result = getOperatorsSpacing(child2, type2, mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE);
    }
    return result;
  }

  @Nullable
  private Spacing getOperatorsSpacing(@NotNull final AbstractBlock child, final IElementType type, final boolean keepLineBreaks) {
    // Assignment and unary operators keep the global KEEP_LINE_BREAKS instead of the
    // direction-dependent flag.
    if (ApexFormattingUtils.isAssignmentOperator(type)) {
      return addSingleSpaceIf(mySettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
    } else if (ApexFormattingUtils.isLogicalOperator(
        type)) {
      return addSingleSpaceIf(mySettings.SPACE_AROUND_LOGICAL_OPERATORS, false, keepLineBreaks);
    } else if (ApexFormattingUtils.isEqualityOperator(
        type)) {
      return addSingleSpaceIf(mySettings.SPACE_AROUND_EQUALITY_OPERATORS, false, keepLineBreaks);
    } else if (ApexFormattingUtils.isRelationalOperator(
        child)) {
      return addSingleSpaceIf(mySettings.SPACE_AROUND_RELATIONAL_OPERATORS, false, keepLineBreaks);
    } else if (ApexFormattingUtils.isMultiplicativeOperator(
        type)) {
      return addSingleSpaceIf(mySettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS, false, keepLineBreaks);
    } else if (ApexFormattingUtils.isAdditiveOperator(
        type)) {
      return addSingleSpaceIf(mySettings.SPACE_AROUND_ADDITIVE_OPERATORS, false, keepLineBreaks);
    } else if (ApexFormattingUtils.isUnaryOperator(type)) {
      return addSingleSpaceIf(mySettings.SPACE_AROUND_UNARY_OPERATOR);
    }
    return null;
  }

  private Spacing getCommentSpacing(final IElementType type1, final IElementType type2) {
    // A line comment runs to the end of the line, so whatever follows it must start on a new line.
    if (type1 == ApexElementTypeSets.LINE_COMMENT) {
      return addLineBreak(1);
    }
    return null;
  }

  @NotNull
  private Spacing getBraceStyleSpacing(@NotNull final AbstractBlock blockElement, final int braceStyle, final boolean spaceCondition) {
    // All three next-line brace styles force the brace onto a new line. Unknown styles and
    // end-of-line style use the space setting.
    switch (braceStyle) {
      case CommonCodeStyleSettings.NEXT_LINE:
      case CommonCodeStyleSettings.NEXT_LINE_SHIFTED:
      case CommonCodeStyleSettings.NEXT_LINE_SHIFTED2: {
        return addLineBreak(1);
      }
      case CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED: {
        // break only when the text up to the brace is longer than the right margin
        final ASTNode parent = blockElement.getNode().getTreeParent();
        final int childIndex;
        // For a class the measurement starts at the beginning of the parent's text. Otherwise it
        // starts at the first place the block's text occurs in the parent.
        if (ApexFormattingUtils.isClassDeclaration(blockElement)) {
          childIndex = 0;
        } else {
          childIndex = parent.getText().indexOf(blockElement.getNode().getText());
        }
        final int lBrace = parent.getText().indexOf("{", childIndex);
        // Breaks when the distance from that start to the first "{" after it exceeds the right
        // margin. Example: start 10, brace at 17, margin 120 gives 7, so a single space is used.
        if (lBrace - childIndex > getRightMargin()) {
          return addLineBreak(1);
        }
        return addSingleSpaceIf(spaceCondition);
      }
      default:
        return addSingleSpaceIf(spaceCondition);
    }
  }


  /**
   * Exactly zero spaces and at least lineToBreak line feeds; extra existing breaks are not kept by
   * default.
   */
  private Spacing addLineBreak(final int lineToBreak) {
    return addLineBreak(lineToBreak, false);
  }

  private Spacing addLineBreak(final int lineToBreak, final boolean keepLineBreaks) {
    // Blank-line retention always follows KEEP_BLANK_LINES_IN_CODE, even when line-break retention
    // is turned off.
    return createSpacing(0, 0, lineToBreak, keepLineBreaks, mySettings.KEEP_BLANK_LINES_IN_CODE);
  }

  private static Spacing noSpacing() {
    // Zero spaces, no line feed, no kept breaks or blank lines: the two blocks are joined.
    return createSpacing(0, 0, 0, false, 0);
  }

  private Spacing addSingleSpaceIf(final boolean condition) {
    return addSingleSpaceIf(condition, false);
  }

  private Spacing addSingleSpaceIf(final boolean condition, final boolean linesFeed) {
    // Line-break retention defaults to the global KEEP_LINE_BREAKS setting.
    return addSingleSpaceIf(condition, linesFeed, mySettings.KEEP_LINE_BREAKS);
  }

  private Spacing addSingleSpaceIf(final boolean condition, final boolean linesFeed, final boolean keepBreaks) {
    return addSingleSpaceIf(condition, linesFeed, keepBreaks, mySettings.KEEP_BLANK_LINES_IN_CODE);
  }

  private static Spacing addSingleSpaceIf(final boolean condition, final boolean linesFeed, final boolean keepBreaks,
                                          final int keepBlankLines) {
    // Minimum and maximum spaces are equal, so the result is exactly one space or none. A
    // requested line feed sets a minimum of one line feed, which takes precedence over the spaces.
    final int spaces = condition ? 1 : 0;
    final int lines = linesFeed ? 1 : 0;
    return createSpacing(spaces, spaces, lines, keepBreaks, keepBlankLines);
  }

  private static Spacing createSpacing(final int minSpaces,
      final int maxSpaces,
      final int minLineFeeds,
      final boolean keepLineBreaks,
      final int keepBlankLines) {
    return Spacing.createSpacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines);
  }

  private int getRightMargin() {
    // A non-positive language margin falls back to the root settings' right margin for Apex.
    return mySettings.RIGHT_MARGIN > 0 ? mySettings.RIGHT_MARGIN : mySettings.getRootSettings().getRightMargin(ApexLanguage.INSTANCE);
  }
}
