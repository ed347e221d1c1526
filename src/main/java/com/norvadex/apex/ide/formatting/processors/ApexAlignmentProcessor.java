/*
 * Decides which Alignment each child block of one AST node receives during Apex formatting, based
 * on the node's element type and the common code style settings. One processor serves one parent
 * node. It creates a single base Alignment when it is built, and hands that same object to every
 * child that should line up, so those children share one column. For operator expressions, chained
 * method references and extends/implements lists, it can instead reuse the Alignment of an anchor
 * block that was already built, descending into that block's sub-blocks where needed. It returns
 * null when no alignment applies.
 */
package com.norvadex.apex.ide.formatting.processors;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ide.formatting.ApexBlock;
import com.norvadex.apex.ide.formatting.ApexFormattingUtils;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexAlignmentProcessor {
    private final ASTNode myNode;
    /**
     * Created once per processor and returned to several children; blocks that share one Alignment
     * instance are lined up with each other by the formatter.
     */
    private final Alignment myBaseAlignment;
    private final CommonCodeStyleSettings mySettings;

    public ApexAlignmentProcessor(@NotNull ASTNode node, @NotNull CommonCodeStyleSettings settings) {
        if (node == null) {
            reportNull(0);
        }
        if (settings == null) {
            reportNull(1);
        }
        this.myNode = node;
        this.mySettings = settings;
        this.myBaseAlignment = Alignment.createAlignment();
    }

    @Nullable
    public Alignment createChildAlignment(ASTNode child, ApexBlock anchorChild) {
        IElementType elementType = this.myNode.getElementType();
        IElementType childType = child.getElementType();
        if ((elementType != ApexElementTypeHolder.PARAMETER_LIST || !this.mySettings.ALIGN_MULTILINE_PARAMETERS) && (elementType != ApexElementTypeHolder.ARGUMENTS || !this.mySettings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS) && (elementType != ApexElementTypeHolder.ARRAY_INITIALIZER || !this.mySettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION)) {
            if ((elementType != ApexElementTypeHolder.TERNARY_IF_EXPRESSION || !this.mySettings.ALIGN_MULTILINE_TERNARY_OPERATION) && (!ApexElementTypeSets.BINARY_EXPRESSIONS.contains(elementType) || !this.mySettings.ALIGN_MULTILINE_BINARY_OPERATION)) {
                if (elementType == ApexElementTypeHolder.REFERENCE_EXPRESSION && this.mySettings.ALIGN_MULTILINE_CHAINED_METHODS) {
                    return this.getChainedMethodsAlignment(anchorChild);
                } else if (elementType != ApexElementTypeHolder.EXTENDS_CLAUSE && elementType != ApexElementTypeHolder.IMPLEMENTS_CLAUSE || !this.mySettings.ALIGN_MULTILINE_EXTENDS_LIST || anchorChild == null || anchorChild.getNode().equals(this.myNode)) {
                    // A fresh Alignment is made per call for an assignment inside an aligned
                    // ternary or binary parent, and for each QUALIFIED_TYPE_REF in an
                    // extends/implements clause; for-control children share the base alignment
                    // when ALIGN_MULTILINE_FOR is set.
                    return elementType == ApexElementTypeHolder.ASSIGNMENT_EXPRESSION && this.isInAlignedExpression() || (elementType == ApexElementTypeHolder.IMPLEMENTS_CLAUSE || elementType == ApexElementTypeHolder.EXTENDS_CLAUSE) && childType == ApexElementTypeHolder.QUALIFIED_TYPE_REF ? Alignment.createAlignment() : (elementType == ApexElementTypeHolder.NORMAL_FOR_CONTROL && this.mySettings.ALIGN_MULTILINE_FOR ? this.myBaseAlignment : null);
                } else {
                    return anchorChild.getAlignment();
                }
            } else {
                return this.getOperationsAlignment(anchorChild);
            }
        } else {
            return this.myBaseAlignment;
        }
    }

    /**
     * Returns null when there is no anchor, or when the anchor is the node itself, so the first
     * element of a chain anchors nothing.
     */
    private Alignment getChainedMethodsAlignment(ApexBlock anchorChild) {
        if (anchorChild != null && !anchorChild.getNode().equals(this.myNode)) {
            ASTNode parent = this.myNode.getTreeParent();
            IElementType parentType = parent != null ? parent.getElementType() : null;
            if (parentType == ApexElementTypeHolder.CALL_METHOD_EXPRESSION) {
                // Descend to the innermost reference expression of the chain
                List<Block> subBlocks;
                // Follows the first sub-block down while it is a REFERENCE_EXPRESSION, reaching
                // the innermost qualifier of a chain such as a.b().c(); each visited level must
                // have at least one sub-block.
                for(subBlocks = anchorChild.getSubBlocks(); ((ApexBlock)subBlocks.get(0)).getNode().getElementType() == ApexElementTypeHolder.REFERENCE_EXPRESSION; subBlocks = subBlocks.get(0).getSubBlocks()) {
                }
                // When the innermost level's second block is a DOT, later dots reuse that dot's
                // alignment, so they stack under the first one.
                if (subBlocks.size() > 1 && ((ApexBlock)subBlocks.get(1)).getNode().getElementType() == ApexElementTypeHolder.DOT) {
                    return subBlocks.get(1).getAlignment();
                }
            }

            return this.myBaseAlignment;
        } else {
            return null;
        }
    }

    /**
     * For binary and ternary nodes: with no anchor, the base alignment starts a new column; later
     * operands try to reuse the anchor's column.
     */
    private Alignment getOperationsAlignment(ApexBlock anchorChild) {
        if (anchorChild == null) {
            return this.myBaseAlignment;
        } else if (this.myNode.getFirstChildNode().getElementType() == ApexElementTypeHolder.ASSIGNMENT_EXPRESSION) {
            return getAnchoredChildAlignment(anchorChild);
        } else {
            ASTNode parent = this.myNode.getTreeParent();
            IElementType parentType = parent != null ? parent.getElementType() : null;
            if (ApexFormattingUtils.isBinaryExpressionWithBaseAlignment(parentType)) {
                return this.myBaseAlignment;
            } else {
                String parentText = parent != null ? parent.getText() : "";
                // The node is the leftmost operand of its parent, for example "a + b" inside "a +
                // b + c", so it shares the base alignment.
                if (parentText.startsWith(this.myNode.getText())) {
                    return this.myBaseAlignment;
                } else {
                    Alignment alignment = anchorChild.getAlignment();
                    // Falls back to the base alignment when the anchor carries none.
                    return alignment != null ? alignment : this.myBaseAlignment;
                }
            }
        }
    }

    private static Alignment getAnchoredChildAlignment(ApexBlock anchorChild) {
        // Descend through nested assignments and take the last sub-block's alignment
        List<Block> subBlocks;
        // Walks down while the first sub-block is another ASSIGNMENT_EXPRESSION, so for x = y = z
        // it reaches the innermost assignment; the last block there is the assigned value.
        for(subBlocks = anchorChild.getSubBlocks(); ((ApexBlock)subBlocks.get(0)).getNode().getElementType() == ApexElementTypeHolder.ASSIGNMENT_EXPRESSION; subBlocks = subBlocks.get(0).getSubBlocks()) {
        }

        ApexBlock block = (ApexBlock)subBlocks.get(subBlocks.size() - 1);
        return block.getAlignment();
    }

    /**
     * True when the parent is a ternary or binary expression whose multiline alignment setting is
     * on; createChildAlignment then gives an assignment child its own Alignment.
     */
    private boolean isInAlignedExpression() {
        ASTNode parent = this.myNode.getTreeParent();
        IElementType parentType = parent != null ? parent.getElementType() : null;
        return parentType == ApexElementTypeHolder.TERNARY_IF_EXPRESSION && this.mySettings.ALIGN_MULTILINE_TERNARY_OPERATION || ApexElementTypeSets.BINARY_EXPRESSIONS.contains(parentType) && this.mySettings.ALIGN_MULTILINE_BINARY_OPERATION;
    }

    /**
     * Code 1 names "settings" and any other code names "node"; the message always names the
     * constructor, and an IllegalArgumentException is always thrown.
     */
    private static void reportNull(int code) {
        Object[] objects = new Object[3];
        switch(code) {
            case 1:
                objects[0] = "settings";
                break;
            default:
                objects[0] = "node";
        }

        objects[1] = "com/norvadex/apex/ide/formatting/processors/ApexAlignmentProcessor";
        objects[2] = "<init>";
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
        throw new IllegalArgumentException(message);
    }
}
