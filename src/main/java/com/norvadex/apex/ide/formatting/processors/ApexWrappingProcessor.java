/*
 * Picks the IntelliJ `Wrap` the formatter applies to each child of one Apex syntax node, based on
 * the child's and parent's element types and the common code style wrap settings. The constructor
 * measures the node once: the length of a header or list line (`myLineLength`), or where the
 * enclosing statement's line starts and ends (`myLineStart`, `myLineEnd`, `myLineIndent`).
 * `getChildWrap` then asks a fixed chain of per-construct helpers and uses the first non-null
 * answer. When a measured line passes the right margin and the list setting is the chop-down value
 * or 4, every list element after the first is forced onto its own line.
 */
package com.norvadex.apex.ide.formatting.processors;

import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.ide.formatting.codeStyle.ApexLanguageCodeStyleSettingsProvider;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexArrayInitializer;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.ApexEnumLiteral;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexImplementsClause;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.formatting.WrapType.ALWAYS;
import static com.intellij.util.containers.ContainerUtil.getFirstItem;
import static com.norvadex.gen.apex.ApexElementTypeHolder.*;

/**
 * Each instance serves exactly one parent node, so the measurements taken in the constructor hold
 * for every child passed to `getChildWrap`.
 */
public class ApexWrappingProcessor {


    private final ASTNode myNode;
    private final Wrap myBaseWrap;
    private final CommonCodeStyleSettings mySettings;

    /**
     * -1 means no length was measured; -1 is below any positive margin, so helpers that compare
     * against it treat the line as short.
     */
    private int myLineLength = -1;
    /**
     * These three fields stay 0 unless `initLineIntegersIfNeeded` sets them; `myLineStart` can
     * also become -1, which turns off chopping of call arguments.
     */
    private int myLineStart;
    private int myLineEnd;
    private int myLineIndent;

    public ApexWrappingProcessor(ASTNode node, Wrap baseWrap, @NotNull CommonCodeStyleSettings settings) {
        myBaseWrap = baseWrap;
        myNode = node;
        mySettings = settings;
        // Both measurements must run before any `getChildWrap` call, because the helpers only read
        // these fields.
        initLineLengthIfNeeded();
        initLineIntegersIfNeeded();
    }

    /**
     * Only the branch that matches the node's type has an effect; any other node keeps
     * `myLineLength` at -1.
     */
    private void initLineLengthIfNeeded() {
        IElementType type = myNode.getElementType();

        if (type == PARAMETER_LIST) {
            ASTNode methodDeclaration = myNode.getTreeParent();
            ASTNode methodBody = methodDeclaration.getLastChildNode();
            ASTNode prev = methodDeclaration.getTreePrev();

            int indent = 0;
            if (prev != null) {
                // Newlines are removed from the preceding sibling's text, so "\n    " adds 4
                // columns of indent.
                indent = prev.getText().replace("\n", "").length();
            }

            // Uses the declaration's length minus its last child, i.e. the header up to the body;
            // e.g. indent 4, declaration 150, body 30 gives 124.
            myLineLength = indent + (methodDeclaration.getTextLength() - methodBody.getTextLength());
        }

        if (ApexElementTypeSets.FOR_DECLARATION.contains(type)) {
            ASTNode forStatement =
                    TreeUtil.findParent(myNode, ApexElementTypeHolder.FOR_STATEMENT);

            if (forStatement == null) {
                // The early return leaves the length at -1, so the for header is treated as
                // fitting.
                return;
            }

            // This uses the whitespace before the for statement's parent, not before the for
            // statement itself. If the parent has no previous sibling, the length stays -1.
            ASTNode sibling = forStatement.getTreeParent().getTreePrev();

            if (sibling != null && sibling.getElementType() == TokenType.WHITE_SPACE) {
                int lineBreakIndex = sibling.getText().lastIndexOf('\n');
                // With "\n    " the last line break is at index 0, giving 5 - 0 = 5; text without
                // a line break gives length + 1.
                int indent = sibling.getTextLength() - lineBreakIndex;

                myLineLength = indent + (forStatement.getTextLength() - forStatement.getLastChildNode()
                        .getTextLength());
            }
        }

        if (type == ENUM_DECLARATION) {

            ApexEnumDeclaration enumDeclaration = (ApexEnumDeclaration) myNode.getPsi();
            List<ApexEnumLiteral> typeRefList = enumDeclaration.getEnumLiteralList();

            // Adds one per literal as room for its separator: literals A, BB and CCC give 2 + 3 +
            // 4 = 9; an enum with no literals gives 0.
            myLineLength = 0;
            for (ApexEnumLiteral enumLiteral : typeRefList) {
                myLineLength += enumLiteral.getTextLength() + 1;
            }
        }

        if (type == ARRAY_INITIALIZER) {

            ASTNode blockElement =
                    TreeUtil.findParent(myNode, ApexElementTypeHolder.BLOCK_ELEMENT);

            if (blockElement == null) {
                return;
            }
            ASTNode sibling = blockElement.getTreePrev();

            if (sibling != null && sibling.getElementType() == TokenType.WHITE_SPACE) {

                // The whole enclosing block element counts as the line, and only when whitespace
                // precedes it; otherwise the length stays -1.
                myLineLength = blockElement.getTextLength();
            }
        }
    }

    private void initLineIntegersIfNeeded() {

        IElementType type = myNode.getElementType();
        // Covers conditional and binary expressions, recording the extent of the nearest enclosing
        // block element or member declaration.
        if (type == CONDITIONAL_EXPRESSION || ApexElementTypeSets.BINARY_EXPRESSIONS.contains(type)) {
            ApexExpression expression = (ApexExpression) myNode.getPsi();
            PsiElement parent = PsiTreeUtil.getParentOfType(expression,
                    ApexBlockElement.class,
                    ApexPsiMemberDeclaration.class);

            if (parent == null) {
                return;
            }

            PsiElement sibling = parent.getPrevSibling();

            if (sibling instanceof PsiWhiteSpace) {
                int lineBreakIndex = sibling.getText().lastIndexOf('\n');

                // For whitespace "\n    " at offset 100, the line break is at index 0, so the
                // indent is 5 and the line starts at 100.
                myLineIndent = sibling.getTextLength() - lineBreakIndex;
                myLineStart = sibling.getTextOffset() + lineBreakIndex;
            }

            sibling = parent.getNextSibling();
            if (sibling != null) {
                // The line ends where the next sibling starts, so it includes any whitespace after
                // the statement; e.g. statement at 105 of length 40 followed by "\n" gives end
                // 146, a span of 46 from start 100.
                myLineEnd = sibling.getTextOffset();
            } else {
                // With no next sibling, the end is estimated from the start plus the statement's
                // length.
                myLineEnd = myLineStart + parent.getTextLength();
            }
        }

        if (type == ARGUMENTS) {
            ApexArguments args = (ApexArguments) myNode.getPsi();
            PsiElement blockElement = PsiTreeUtil.getParentOfType(args,
                    ApexBlockElement.class);

            if (blockElement == null) {
                return;
            }

            PsiElement sibling = blockElement.getPrevSibling();

            if (sibling instanceof PsiWhiteSpace) {
                int lineBreakIndex = sibling.getText().lastIndexOf('\n');
                // Only the start is recorded for arguments; the end is read later from the
                // argument list itself.
                myLineStart = sibling.getTextOffset() + lineBreakIndex;
            }

            ApexCallMethodExpression callExpr = PsiTreeUtil.getParentOfType(args, ApexCallMethodExpression.class);

            if (callExpr != null) {
                // When the call begins more than a margin's width past the line start, -1 marks
                // the start as unusable, and `getArgumentsWrap` then skips chopping.
                if ((callExpr.getTextOffset() - myLineStart) > getRightMargin()) {
                    myLineStart = -1;
                }
            }
        }
    }


    /**
     * The order of the checks decides conflicts: e.g. the last child of an assignment gets the
     * assignment wrap even when it is a ternary, and a ternary child under a binary expression
     * gets the ternary wrap. Children that no helper matches get a `NONE` wrap.
     */
    public Wrap getChildWrap(ASTNode child) {

        IElementType type = child.getElementType();
        IElementType myNodeType = myNode.getElementType();
        Wrap result;

        result = getExtendsWrap(child, type, myNodeType);
        if (result != null) {
            return result;
        }

        result = getThrowsWrap(type);
        if (result != null) {
            return result;
        }

        result = getEnumWrap(child, type);
        if (result != null) {
            return result;
        }

        result = getParametersWrap(child, type);
        if (result != null) {
            return result;
        }

        result = getForWrap(child, type, myNodeType);
        if (result != null) {
            return result;
        }

        result = getArrayInitWrap(child, type, myNodeType);
        if (result != null) {
            return result;
        }

        result = getAssignmentWrap(child, myNodeType);
        if (result != null) {
            return result;
        }

        result = getTernaryIfWrap(type, myNodeType);
        if (result != null) {
            return result;
        }

        result = getArgumentsWrap(child, type, myNodeType);
        if (result != null) {
            return result;
        }

        result = getBinarysWrap(child, type, myNodeType);
        if (result != null) {
            return result;
        }

        return createWrap(WrapType.NONE);
    }


    @Nullable
    private Wrap getBinarysWrap(ASTNode child, IElementType type, IElementType myNodeType) {
        // When the statement span fits the margin, every child shares a wrap linked to the base
        // wrap. Otherwise the wrap goes either on the operator or on the operand, depending on
        // whether the sign goes on the next line.
        if (myNodeType == CONDITIONAL_EXPRESSION || ApexElementTypeSets.BINARY_EXPRESSIONS.contains(myNodeType)) {

            if (myLineEnd - myLineStart <= getRightMargin()) {
                return createChildWrap(myBaseWrap, mySettings.BINARY_OPERATION_WRAP);
            }

            if (ApexElementTypeSets.OPERATORS.contains(type)) {
                // A child inside a parenthesized expression whose text, from its opening
                // parenthesis, fits on a continuation line gets `NONE` here, so the break happens
                // outside the parentheses.
                if (mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE && !parenthesizedShouldBeWrapped(child)) {
                    return createWrap(mySettings.BINARY_OPERATION_WRAP);
                } else {
                    return createWrap(WrapType.NONE);
                }
            }

            // With the sign kept at line end, the operands carry the wrap and the operators get
            // `NONE`; with the sign on the next line, the reverse holds.
            if (!mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE && !parenthesizedShouldBeWrapped(child)) {
                return createChildWrap(myBaseWrap,
                        mySettings.BINARY_OPERATION_WRAP);
            } else {
                return createWrap(WrapType.NONE);
            }
        }
        return null;
    }

    @Nullable
    private Wrap getArgumentsWrap(ASTNode child, IElementType type, IElementType myNodeType) {
        if (myNodeType == ARGUMENTS &&
                type != COMMA && type != LPAREN && type != RPAREN) {

            ApexArguments args = (ApexArguments) myNode.getPsi();

            // Chopping needs a usable line start, an argument list ending at least a margin's
            // width past that start, and a chop-down setting.
            if (myLineStart >= 0 && ((args.getTextRange().getEndOffset() - myLineStart) >= getRightMargin())
                    && (mySettings.CALL_PARAMETERS_WRAP == ApexLanguageCodeStyleSettingsProvider.CHOP_DOWN_IF_LONG_VALUE || mySettings.CALL_PARAMETERS_WRAP == 4)) {
                List<ApexExpression> expressionList = args.getExpressionList();
                // Each non-first argument gets its own `ALWAYS` wrap, so a long call puts one
                // argument per line; the first argument, or a lone one, keeps the setting's own
                // wrap.
                if (expressionList.size() >= 2 &&
                        (child.getPsi() != getFirstItem(expressionList))) {
                    return createWrap(ALWAYS, true);
                } else {
                    return createWrap(mySettings.CALL_PARAMETERS_WRAP);
                }
            } else {
                return createChildWrap(myBaseWrap, mySettings.CALL_PARAMETERS_WRAP);
            }
        }
        return null;
    }

    @Nullable
    private Wrap getTernaryIfWrap(IElementType type, IElementType myNodeType) {
        if (type == TERNARY_IF_EXPRESSION) {
            return createWrap(mySettings.TERNARY_OPERATION_WRAP);
        } else if (myNodeType == TERNARY_IF_EXPRESSION) {
            return createChildWrap(myBaseWrap, mySettings.TERNARY_OPERATION_WRAP);
        }
        return null;
    }

    @Nullable
    private Wrap getAssignmentWrap(ASTNode child, IElementType myNodeType) {
        // Only the last child, the assigned value or initializer, is wrapped, so the break comes
        // before the value.
        if ((myNodeType == ASSIGNMENT_EXPRESSION || myNodeType == LOCAL_VARIABLE_DECLARATOR)
                && child == myNode.getLastChildNode()) {
            return createWrap(mySettings.ASSIGNMENT_WRAP);
        }

        return null;
    }

    @Nullable
    private Wrap getArrayInitWrap(ASTNode child, IElementType type, IElementType myNodeType) {
        if (myNodeType == ARRAY_INITIALIZER) {

            // Braces and commas, and any initializer whose measured line fits (including an
            // unmeasured -1), use the plain setting.
            if (type == COMMA || type == LBRACE || type == RBRACE || myLineLength < getRightMargin()) {
                return createWrap(mySettings.ARRAY_INITIALIZER_WRAP);
            } else {
                ApexArrayInitializer arrayInit = (ApexArrayInitializer) myNode.getPsi();
                List<ApexExpression> expressionList = arrayInit.getExpressionList();
                if (expressionList.size() >= 2 &&
                        (child.getPsi() != getFirstItem(expressionList))) {

                    // Non-first elements get wrap-first set, so each can start its own line; with
                    // the chop-down setting they always break.
                    if (mySettings.ARRAY_INITIALIZER_WRAP == ApexLanguageCodeStyleSettingsProvider.CHOP_DOWN_IF_LONG_VALUE ||
                            mySettings.ARRAY_INITIALIZER_WRAP == 4) {
                        return createWrap(ALWAYS, true);
                    }
                    return createWrap(mySettings.ARRAY_INITIALIZER_WRAP, true);
                } else {
                    return createWrap(mySettings.ARRAY_INITIALIZER_WRAP);
                }
            }
        }
        return null;
    }

    @Nullable
    private Wrap getForWrap(ASTNode child, IElementType type, IElementType myNodeType) {
        // The for declaration node itself is wrapped by the for setting; the branch below handles
        // its children, except semicolons.
        if (ApexElementTypeSets.FOR_DECLARATION.contains(type)) {
            return createWrap(mySettings.FOR_STATEMENT_WRAP);
        } else if (ApexElementTypeSets.FOR_DECLARATION.contains(myNodeType) && type != SEMICOLON) {

            // The decision to chop here depends on the method parameter wrap setting, not on the
            // for setting.
            if (mySettings.METHOD_PARAMETERS_WRAP == ApexLanguageCodeStyleSettingsProvider.CHOP_DOWN_IF_LONG_VALUE || mySettings.METHOD_PARAMETERS_WRAP == 4) {
                ASTNode forInit = TreeUtil.findParent(child, FOR_INIT);
                // Children that are, or sit inside, the init part stay on the shared wrap, as does
                // any header whose measured length fits the margin.
                if (type == FOR_INIT || forInit != null || myLineLength <= getRightMargin()) {
                    return createChildWrap(myBaseWrap, mySettings.FOR_STATEMENT_WRAP);
                }
                return createChildWrap(myBaseWrap, WrapType.ALWAYS, true);
            }

            return createChildWrap(myBaseWrap, mySettings.FOR_STATEMENT_WRAP);
        }
        return null;
    }

    @Nullable
    private Wrap getParametersWrap(ASTNode child, IElementType type) {
        if (type == PARAMETER_LIST) {
            return createWrap(mySettings.METHOD_PARAMETERS_WRAP);
        } else if (type == PARAMETER && type != COMMA) {
            // Without a chop-down setting, or when the method header fits (e.g. 124 against a
            // margin of 120 does not), all parameters share a wrap linked to the base wrap.
            if ((mySettings.METHOD_PARAMETERS_WRAP != ApexLanguageCodeStyleSettingsProvider.CHOP_DOWN_IF_LONG_VALUE && mySettings.METHOD_PARAMETERS_WRAP != 4)
                    || myLineLength < getRightMargin()) {
                return createChildWrap(myBaseWrap, mySettings.METHOD_PARAMETERS_WRAP);
            }

            PsiElement psi = myNode.getPsi();
            if (psi instanceof ApexParameterList) {
                List<ApexParameter> parameterList = ((ApexParameterList) psi).getParameterList();

                // The first parameter, or a single one, stays with the shared wrap, so chopping
                // starts at the second parameter.
                if (parameterList.size() < 2 ||
                        (child.getPsi() == getFirstItem(parameterList))) {
                    return createChildWrap(myBaseWrap, mySettings.METHOD_PARAMETERS_WRAP);
                }
            }

            return createChildWrap(myBaseWrap, ALWAYS, true);
        }
        return null;
    }

    @Nullable
    private Wrap getEnumWrap(ASTNode child, IElementType type) {
        if (type == ENUM_LITERAL) {
            // A parent that is not an enum declaration keeps length -1 and returns here, so the
            // cast below only runs for an enum declaration when the margin is positive.
            if (myLineLength < getRightMargin()) {
                return createWrap(mySettings.ENUM_CONSTANTS_WRAP);
            }

            ApexEnumDeclaration enumDeclaration = (ApexEnumDeclaration) myNode.getPsi();
            List<ApexEnumLiteral> typeRefList = enumDeclaration.getEnumLiteralList();

            if (typeRefList.size() >= 2 &&
                    (child.getPsi() != getFirstItem(typeRefList))) {
                if (mySettings.ENUM_CONSTANTS_WRAP == ApexLanguageCodeStyleSettingsProvider.CHOP_DOWN_IF_LONG_VALUE || mySettings.ENUM_CONSTANTS_WRAP == 4) {
                    return createWrap(ALWAYS, true);
                }
                return createWrap(mySettings.ENUM_CONSTANTS_WRAP, true);
            } else {
                return createWrap(mySettings.ENUM_CONSTANTS_WRAP);
            }
        }
        return null;
    }

    @Nullable
    private Wrap getExtendsWrap(ASTNode child, IElementType type, IElementType myNodeType) {
        if (type == EXTENDS) {
            return createWrap(mySettings.EXTENDS_KEYWORD_WRAP);
        } else if (myNodeType == EXTENDS_CLAUSE ||
                myNodeType == IMPLEMENTS_CLAUSE ||
                myNodeType == THROW_STATEMENT) {

            if (type != COMMA) {
                List<ApexQualifiedTypeRef> typeRefList = new ArrayList<>();

                // A throw statement leaves the list empty, so its children take the plain extends
                // list setting.
                if (myNode.getPsi() instanceof ApexExtendsClause) {
                    typeRefList = ((ApexExtendsClause) myNode.getPsi()).getQualifiedTypeRefList();
                } else if (myNode.getPsi() instanceof ApexImplementsClause) {
                    typeRefList = ((ApexImplementsClause) myNode.getPsi()).getQualifiedTypeRefList();
                }

                // Every type after the first in a list of two or more gets wrap-first set, so each
                // may start a new line.
                if (typeRefList.size() >= 2 &&
                        (child.getPsi() != getFirstItem(typeRefList))) {
                    return createWrap(mySettings.EXTENDS_LIST_WRAP, true);
                } else {
                    return createWrap(mySettings.EXTENDS_LIST_WRAP);
                }
            }
        }
        return null;
    }

    @Nullable
    private Wrap getThrowsWrap(IElementType type) {
        if (type == THROW) {
            return createWrap(mySettings.THROWS_KEYWORD_WRAP);
        }
        return null;
    }

    /**
     * Returns true when the text from the opening parenthesis to the line end, plus the line
     * indent and a continuation indent, fits the margin; e.g. end 200, start 150, indent 5,
     * continuation 8 gives 63.
     */
    private boolean parenthesizedShouldBeWrapped(ASTNode child) {
        ASTNode parenthesized = TreeUtil.findParent(child, PARENTHESIZED_EXPRESSION);
        if (parenthesized == null) {
            return false;
        }

        int indent;

        CommonCodeStyleSettings.IndentOptions indentOptions = mySettings.getIndentOptions();
        if (indentOptions != null) {
            indent = indentOptions.CONTINUATION_INDENT_SIZE;
        } else {
            // 8 is used as the continuation indent only when the settings provide no indent
            // options.
            indent = 8;
        }

        int fromLParenLineLength = (myLineEnd - parenthesized.getStartOffset()) + myLineIndent + indent;

        if (fromLParenLineLength <= getRightMargin()) {
            return true;
        } else {
            return false;
        }
    }

    private static Wrap createWrap(WrapType wrap) {
        return createWrap(wrap, false);
    }

    /**
     * The int overloads take the legacy int form of the wrap setting, as stored in the code style
     * fields.
     */
    private static Wrap createWrap(int wrap) {
        return createWrap(wrap, false);
    }

    private static Wrap createWrap(WrapType wrap, boolean wrapFirst) {
        return Wrap.createWrap(wrap, wrapFirst);
    }

    private static Wrap createWrap(int wrap, boolean wrapFirst) {
        return Wrap.createWrap(wrap, wrapFirst);
    }

    private static Wrap createChildWrap(Wrap parentWrap, int wrap) {
        // The legacy int value is converted to a `WrapType`, so child wraps accept the same
        // settings fields as plain wraps.
        return createChildWrap(parentWrap, WrapType.byLegacyRepresentation(wrap));
    }

    private static Wrap createChildWrap(Wrap parentWrap, WrapType wrap) {
        // Child wraps default to wrap-first true, unlike plain wraps, which default to false.
        return createChildWrap(parentWrap, wrap, true);
    }

    private static Wrap createChildWrap(Wrap parentWrap, WrapType wrap, boolean wrapFirst) {
        return Wrap.createChildWrap(parentWrap, wrap, wrapFirst);
    }


    /**
     * A margin of 0 or less in these settings falls back to the root settings' margin for the Apex
     * language.
     */
    private int getRightMargin() {
        return mySettings.RIGHT_MARGIN > 0 ? mySettings.RIGHT_MARGIN :
                mySettings.getRootSettings().getRightMargin(ApexLanguage.INSTANCE);
    }


}
