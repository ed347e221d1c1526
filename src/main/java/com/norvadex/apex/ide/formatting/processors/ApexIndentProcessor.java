/*
 * Computes the Indent that each AST node gets relative to its parent for the Apex formatter,
 * driven by brace-style and comment settings. getChildIndent tries three groups in order. First
 * come comments kept at column zero, top-level comments and children of
 * BLOCK_AND_CLASS_BODY_COMBINATION, which get absolute-none indent. Next come block elements,
 * comments, members, shifted braces and inheritance or get/set keywords, which get normal indent.
 * Remaining wrapped expression parts get continuation indent, and anything else gets none. Several
 * checks inspect raw source text, such as positions of braces, newlines, "=" and "else", rather
 * than the tree alone.
 */
package com.norvadex.apex.ide.formatting.processors;

import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ide.formatting.ApexFormattingUtils;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.soql.SoqlElementTypeHolder;

public class ApexIndentProcessor {
    private final CommonCodeStyleSettings mySettings;

    public ApexIndentProcessor(CommonCodeStyleSettings settings) {
        this.mySettings = settings;
    }

    /**
     * The first matching group wins, so a comment kept in the first column never receives a normal
     * indent, even inside a block.
     */
    public Indent getChildIndent(ASTNode node) {
        ASTNode parent = node.getTreeParent();
        IElementType elementType = node.getElementType();
        IElementType parentType = parent != null ? parent.getElementType() : null;
        // Nodes whose parent is BLOCK_AND_CLASS_BODY_COMBINATION are pinned to column zero
        // regardless of their own type.
        boolean firstInExecuteAnonymousBlockTree = parentType == ApexElementTypeHolder.BLOCK_AND_CLASS_BODY_COMBINATION;
        if (!isFirstColumnComment(node, elementType) && !isClassDeclarationComment(node, elementType) && !firstInExecuteAnonymousBlockTree) {
            if (!isIndentedBlockElementOrComment(node, elementType, parentType) && !this.isIndentedMember(node, elementType, parentType) && !isIndentedBrace(node, elementType) && !isIndentedKeyword(elementType)) {
                return isContinuationIndentedExpression(node, elementType, parent, parentType) ? Indent.getContinuationIndent() : Indent.getNoneIndent();
            } else {
                return Indent.getNormalIndent();
            }
        } else {
            return Indent.getAbsoluteNoneIndent();
        }
    }

    /**
     * A comment whose PSI parent is the file itself sits at top level and is kept at column zero.
     */
    private static boolean isClassDeclarationComment(ASTNode node, IElementType elementType) {
        if (ApexElementTypeSets.COMMENTS.contains(elementType)) {
            PsiElement psi = node.getPsi();
            return psi.getParent() instanceof PsiFile;
        } else {
            return false;
        }
    }

    /**
     * Applies only with KEEP_FIRST_COLUMN_COMMENT: the comment must directly follow whitespace
     * ending in a newline. For example, "\n// x" qualifies, while "\n  // x" does not, because
     * that whitespace ends in spaces.
     */
    private boolean isFirstColumnComment(ASTNode node, IElementType elementType) {
        if (this.mySettings.KEEP_FIRST_COLUMN_COMMENT && ApexElementTypeSets.COMMENTS.contains(elementType)) {
            ASTNode previousNode = node.getTreePrev();
            return previousNode != null && previousNode.getElementType() == TokenType.WHITE_SPACE && previousNode.getText().endsWith("\n");
        } else {
            return false;
        }
    }

    /**
     * Only BLOCK_ELEMENT nodes and comments are considered; the branch for if/else parents can
     * veto the indent before the general statement rule runs.
     */
    private boolean isIndentedBlockElementOrComment(ASTNode node, IElementType elementType, IElementType parentType) {
        if (elementType != ApexElementTypeHolder.BLOCK_ELEMENT && !ApexElementTypeSets.COMMENTS.contains(elementType)) {
            return false;
        } else {
            String nodeText = node.getText();
            int lBrace;
            // With special else-if treatment and a BRACE_STYLE other than NEXT_LINE_SHIFTED2, a block whose opening
            // brace comes before its first newline is not indented. Such a block is also not
            // indented when it is an "if" directly after "else".
            if ((parentType == ApexElementTypeHolder.IF_STATEMENT || parentType == ApexElementTypeHolder.ELSE_STATEMENT) && this.mySettings.BRACE_STYLE != CommonCodeStyleSettings.NEXT_LINE_SHIFTED2 && this.mySettings.SPECIAL_ELSE_IF_TREATMENT) {
                // Here lBrace holds the first newline index. Text without a newline gives -1, so
                // the brace test fails. For "{\n  foo();\n}", the brace at 0 precedes the newline
                // at 1, so the block is not indented.
                lBrace = nodeText.indexOf("\n");
                int braceIndex = nodeText.indexOf("{");
                if (0 <= braceIndex && braceIndex < lBrace) {
                    return false;
                }

                // The node text begins with the if keyword's token text, so the code looks back in
                // the parent for an "else" right before it.
                if (nodeText.startsWith(ApexElementTypeSets.IF_KEYWORD.toString())) {
                    ASTNode parent = node.getTreeParent();
                    if (parent != null) {
                        // Starts one character before the node inside the parent text, then skips
                        // whitespace backwards. For "else  if", it lands on the final "e" of
                        // "else", and the four characters ending there are compared with ELSE's
                        // token text.
                        int elseIndex = node.getPsi().getStartOffsetInParent();
                        --elseIndex;

                        try {
                            // Skip whitespace backwards to check for a preceding "else"
                            while(StringUtil.isWhiteSpace(parent.getText().charAt(elseIndex))) {
                                --elseIndex;
                            }

                            if (ApexElementTypeHolder.ELSE.toString().equals(parent.getText().substring(elseIndex - 3, elseIndex + 1))) {
                                return false;
                            }
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                }
            }

            // Outside statements, catch and finally, a block element or comment is always
            // indented.
            if (!ApexFormattingUtils.isStatementOrCatch(parentType) && parentType != ApexElementTypeHolder.FINALLY_BLOCK) {
                return true;
            } else {
                lBrace = nodeText.indexOf("{");
                // A brace counts only if no line or block comment starts before it. Otherwise the
                // block is indented unless the previous non-whitespace, non-comment sibling ends
                // with a closing brace.
                if (lBrace >= 0 && (nodeText.indexOf("//") < 0 || lBrace < nodeText.indexOf("//")) && (nodeText.indexOf("/*") < 0 || lBrace < nodeText.indexOf("/*"))) {
                    return isIndentedBraceStyle(this.mySettings.BRACE_STYLE);
                } else {
                    ASTNode treePrev;
                    // Skips backwards over whitespace and comment siblings to the nearest real
                    // sibling.
                    for(treePrev = node.getTreePrev(); treePrev instanceof PsiWhiteSpace || treePrev instanceof PsiComment; treePrev = treePrev.getTreePrev()) {
                    }

                    // No real previous sibling means no indent; a sibling ending in "}" also means
                    // no indent.
                    return treePrev != null && !treePrev.getText().trim().endsWith(ApexElementTypeHolder.RBRACE.toString());
                }
            }
        }
    }

    /**
     * Only INDENTED_MEMBERS types and CLASS_INITIALIZER qualify. A BLOCK directly under a block
     * element or class initializer is not indented again, and top-level members stay at the file
     * level.
     */
    private boolean isIndentedMember(ASTNode node, IElementType elementType, IElementType parentType) {
        if (!ApexElementTypeSets.INDENTED_MEMBERS.contains(elementType) && elementType != ApexElementTypeHolder.CLASS_INITIALIZER) {
            return false;
        } else if (elementType == ApexElementTypeHolder.BLOCK && (parentType == ApexElementTypeHolder.BLOCK_ELEMENT || parentType == ApexElementTypeHolder.CLASS_INITIALIZER)) {
            return false;
        } else {
            PsiElement psi = node.getPsi();
            if (psi.getParent() instanceof PsiFile) {
                return false;
            } else if (!ApexFormattingUtils.isStatementOrCatch(parentType) && parentType != ApexElementTypeHolder.FINALLY_BLOCK) {
                // Method bodies follow METHOD_BRACE_STYLE through isIndentedBraceStyle rather than
                // BRACE_STYLE.
                if (parentType == ApexElementTypeHolder.METHOD_DECLARATION) {
                    return isIndentedBraceStyle(this.mySettings.METHOD_BRACE_STYLE);
                } else {
                    ASTNode bigParent = node.getTreeParent();
                    bigParent = bigParent != null ? bigParent.getTreeParent() : null;
                    IElementType bigParentType = bigParent != null ? bigParent.getElementType() : null;
                    // A member whose grandparent is a statement or catch gets no indent of its
                    // own.
                    if (ApexFormattingUtils.isStatementOrCatch(bigParentType)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                // Members directly under a statement, catch or finally are indented only when
                // BRACE_STYLE is NEXT_LINE_SHIFTED2.
                return this.mySettings.BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED2;
            }
        }
    }

    /**
     * NEXT_LINE, NEXT_LINE_SHIFTED and NEXT_LINE_IF_WRAPPED keep the block at the parent level.
     * NEXT_LINE_SHIFTED2 and any other value indent it.
     */
    private static boolean isIndentedBraceStyle(int braceStyle) {
        switch (braceStyle) {
            case CommonCodeStyleSettings.NEXT_LINE:
            case CommonCodeStyleSettings.NEXT_LINE_SHIFTED:
                return false;
            case CommonCodeStyleSettings.NEXT_LINE_SHIFTED2:
                return true;
            case CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED:
                return false;
            default:
                return true;
        }
    }

    /**
     * Brace style NEXT_LINE_SHIFTED indents the braces themselves. For statement braces, the search walks up
     * through nested BLOCK and BLOCK_ELEMENT nodes until it reaches a statement, catch or finally.
     */
    private boolean isIndentedBrace(ASTNode node, IElementType elementType) {
        // Only LBRACE and RBRACE tokens qualify. Class braces are tested at the parent, method
        // braces at the grandparent, and statement braces by climbing from the grandparent.
        if (elementType == ApexElementTypeHolder.LBRACE || elementType == ApexElementTypeHolder.RBRACE) {
            ASTNode bigParent = node.getTreeParent();
            IElementType bigParentType = bigParent != null ? bigParent.getElementType() : null;
            if (bigParentType == ApexElementTypeHolder.CLASS_DECLARATION && this.mySettings.CLASS_BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED) {
                return true;
            }

            bigParent = bigParent != null ? bigParent.getTreeParent() : null;
            bigParentType = bigParent != null ? bigParent.getElementType() : null;
            if (bigParentType == ApexElementTypeHolder.METHOD_DECLARATION && this.mySettings.METHOD_BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED) {
                return true;
            }

            if (this.mySettings.BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED) {
                while(bigParentType != null) {
                    // Reaching a statement, catch or finally through only BLOCK and BLOCK_ELEMENT
                    // levels means the braces belong to that statement and are shifted.
                    if (ApexFormattingUtils.isStatementOrCatch(bigParentType) || bigParentType == ApexElementTypeHolder.FINALLY_BLOCK) {
                        return true;
                    }

                    // Any other ancestor type ends the climb, so braces of unrelated constructs
                    // stay unshifted; a null ancestor ends the loop and also yields false.
                    if (bigParentType != ApexElementTypeHolder.BLOCK && bigParentType != ApexElementTypeHolder.BLOCK_ELEMENT) {
                        return false;
                    }

                    bigParent = bigParent.getTreeParent();
                    bigParentType = bigParent != null ? bigParent.getElementType() : null;
                }
            }
        }

        return false;
    }

    /**
     * Inheritance keywords and get/set statements always get a normal indent, whatever their
     * parent.
     */
    private static boolean isIndentedKeyword(IElementType type) {
        return ApexElementTypeSets.CLASS_INHERIT_KEYWORDS.contains(type) || type == ApexElementTypeHolder.GET_OR_SET_STATEMENT;
    }

    /**
     * Type-only rules are tried first. With no parent, or when TreeUtil finds a NORMAL_FOR_CONTROL
     * ancestor of the parent, nothing else applies.
     */
    private static boolean isContinuationIndentedExpression(ASTNode node, IElementType elementType, ASTNode parent, IElementType parentType) {
        if (isContinuationIndentedType(elementType, parentType)) {
            return true;
        } else if (parent != null && TreeUtil.findParent(parent, ApexElementTypeHolder.NORMAL_FOR_CONTROL) == null) {
            // An ENTITY_REFERENCE two REFERENCE_EXPRESSION levels below a MAP_CREATOR is
            // continuation-indented.
            if (elementType == ApexElementTypeHolder.ENTITY_REFERENCE && parent.getElementType() == ApexElementTypeHolder.REFERENCE_EXPRESSION) {
                ASTNode bigParent = parent.getTreeParent();
                IElementType bigParentType = parent.getTreeParent().getElementType();
                if (bigParentType == ApexElementTypeHolder.REFERENCE_EXPRESSION) {
                    bigParentType = bigParent.getTreeParent().getElementType();
                    if (bigParentType == ApexElementTypeHolder.MAP_CREATOR) {
                        return true;
                    }
                }
            }

            if (elementType == ApexElementTypeHolder.QUALIFIED_TYPE_REF) {
                // A qualified type outside a new-instance expression or TYPE node is always
                // continuation-indented.
                if (parent.getElementType() != ApexElementTypeHolder.NEW_INSTANCE_EXPRESSION && parent.getElementType() != ApexElementTypeHolder.TYPE) {
                    return true;
                }

                // Indent only if the type starts a new line while its parent does not
                int offsetInParent = node.getPsi().getStartOffsetInParent();
                // At offset 0, the index stays 0 and points at the node's own first character,
                // which normally ends the whitespace scan at once and yields false.
                int lineBreakIndex = offsetInParent != 0 ? offsetInParent - 1 : offsetInParent;

                while(StringUtil.isWhiteSpace(parent.getText().charAt(lineBreakIndex))) {
                    if (StringUtil.isLineBreak(parent.getText().charAt(lineBreakIndex))) {
                        // The node starts a new line. It is continuation-indented only if its
                        // parent does not itself start a line: for "x =\n  new\n  Foo()", both
                        // break, so the result is false.
                        ASTNode superParent = parent.getTreeParent();
                        int startOffsetInParent = parent.getPsi().getStartOffsetInParent();

                        for(int i = startOffsetInParent != 0 ? startOffsetInParent - 1 : startOffsetInParent; StringUtil.isWhiteSpace(superParent.getText().charAt(i)); --i) {
                            if (StringUtil.isLineBreak(superParent.getText().charAt(i))) {
                                return false;
                            }
                        }

                        return true;
                    }

                    --lineBreakIndex;
                }

                return false;
            } else {
                ASTNode blockElementParent = TreeUtil.findParent(parent, ApexElementTypeHolder.BLOCK_ELEMENT);
                // Continuation applies when an operator, reference, parenthesized, literal or call
                // node either sits in an arithmetic parent outside parentheses, inside a block
                // element whose text does not begin with it, or lies right of "=" in a declarator,
                // assignment or cast.
                if (!ApexElementTypeSets.OPERATORS.contains(elementType) && !isPotentialContinuationIndentedType(elementType) || (!ApexFormattingUtils.isArithmeticExpression(parentType) || TreeUtil.findParent(parent, ApexElementTypeHolder.PARENTHESIZED_EXPRESSION) != null || blockElementParent == null || blockElementParent.getText().startsWith(node.getText())) && !isContinuationIndentedDeclaratorOrAssignment(node, parent, parentType)) {
                    // Otherwise, children of a for control (except ";"), logical and equality
                    // operations, arguments (except ")") and array initializers get continuation
                    // indent.
                    return parentType == ApexElementTypeHolder.NORMAL_FOR_CONTROL && elementType != ApexElementTypeHolder.SEMICOLON || parentType == ApexElementTypeHolder.LOGICAL_AND_EXPRESSION || parentType == ApexElementTypeHolder.LOGICAL_OR_EXPRESSION || parentType == ApexElementTypeHolder.EXACT_EQUALITY_EXPRESSION || parentType == ApexElementTypeHolder.EQUALITY_EXPRESSION || parentType == ApexElementTypeHolder.ARGUMENTS && elementType != ApexElementTypeHolder.RPAREN || parentType == ApexElementTypeHolder.ARRAY_INITIALIZER;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Decides by text position only: the node counts as right of the assignment when its text
     * first appears after the first "=" in the parent.
     */
    private static boolean isContinuationIndentedDeclaratorOrAssignment(ASTNode node, ASTNode parent, IElementType parentType) {
        if (parentType != ApexElementTypeHolder.LOCAL_VARIABLE_DECLARATOR && parentType != ApexElementTypeHolder.FIELD_DECLARATOR && parentType != ApexElementTypeHolder.ASSIGNMENT_EXPRESSION && parentType != ApexElementTypeHolder.TYPE_CAST_EXPRESSION) {
            return false;
        } else {
            int assignIndex = parent.getText().indexOf("=");
            int childIndex = parent.getText().indexOf(node.getText());
            // For "x = y", "=" is at 2 and "y" at 4, so it is true; "x" at 0 gives false. Without
            // any "=", the index -1 makes every found child true.
            return assignIndex < childIndex;
        }
    }

    /**
     * Types that may wrap as operands; isContinuationIndentedExpression still checks their context
     * before indenting.
     */
    private static boolean isPotentialContinuationIndentedType(IElementType elementType) {
        return elementType == ApexElementTypeHolder.REFERENCE_EXPRESSION || elementType == ApexElementTypeHolder.PARENTHESIZED_EXPRESSION || elementType == ApexElementTypeHolder.LITERAL_EXPRESSION || elementType == ApexElementTypeHolder.CALL_METHOD_EXPRESSION;
    }

    /**
     * Decides purely from the node type, plus the parent type for new-instance and cast cases,
     * before any text inspection happens.
     */
    private static boolean isContinuationIndentedType(IElementType elementType, IElementType parentType) {
        if (elementType != ApexElementTypeHolder.ENUM_LITERAL && elementType != ApexElementTypeHolder.QUEST && elementType != ApexElementTypeHolder.COLON && elementType != ApexElementTypeHolder.DOT) {
            if (elementType == ApexElementTypeHolder.NEW_INSTANCE_EXPRESSION && (parentType == ApexElementTypeHolder.LOCAL_VARIABLE_DECLARATOR || parentType == ApexElementTypeHolder.TYPE_CAST_EXPRESSION)) {
                return true;
            } else if (elementType == ApexElementTypeHolder.TYPE_CAST_EXPRESSION && parentType == ApexElementTypeHolder.LOCAL_VARIABLE_DECLARATOR) {
                return true;
            } else if (elementType != ApexElementTypeHolder.PARAMETER && elementType != ApexElementTypeHolder.PARAMETER_LIST) {
                if (elementType != ApexElementTypeHolder.TRIGGER_EVENTS && !ApexElementTypeSets.TRIGGER_EVENTS.contains(elementType)) {
                    if (ApexFormattingUtils.isAssign(elementType)) {
                        return true;
                    } else {
                        // SOQL clause elements inside queries, such as SELECT, FROM, WHERE and
                        // fields, are continuation-indented.
                        return elementType == SoqlElementTypeHolder.SELECT || elementType == SoqlElementTypeHolder.FIELD || elementType == SoqlElementTypeHolder.FROM || elementType == SoqlElementTypeHolder.WHERE || elementType == SoqlElementTypeHolder.FIELD_EXPRESSION_VALUE;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
