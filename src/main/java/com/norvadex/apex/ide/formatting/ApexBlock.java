/*
 * Builds IntelliJ formatter blocks from an Apex syntax tree, one per non-whitespace AST node, each
 * linked to the block that created it. Sub-blocks are built on demand from the node's children,
 * taking their wrap from this block's wrapping processor and their alignment from an anchor
 * sibling. Indent, spacing, alignment and wrapping are handed to four processors built from the
 * common Apex code style settings. getChildAttributes picks the indent for text typed at a new
 * child position.
 */
package com.norvadex.apex.ide.formatting;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.templateLanguages.BlockWithParent;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.ide.formatting.processors.ApexAlignmentProcessor;
import com.norvadex.apex.ide.formatting.processors.ApexIndentProcessor;
import com.norvadex.apex.ide.formatting.processors.ApexSpacingProcessor;
import com.norvadex.apex.ide.formatting.processors.ApexWrappingProcessor;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexBlock extends AbstractBlock implements BlockWithParent {

    private final ApexIndentProcessor myIndentProcessor;
    private final ApexSpacingProcessor mySpacingProcessor;
    private final ApexAlignmentProcessor myAlignmentProcessor;
    private final ApexWrappingProcessor myWrappingProcessor;
    private final CodeStyleSettings mySettings;
    /**
     * Set by the block that built this one in buildChildren; stays null on the root block.
     */
    private BlockWithParent myParent;

    /**
     * The alignment and wrapping processors are also bound to this block's node, and the wrapping
     * processor to its wrap.
     */
    protected ApexBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment, @NotNull CodeStyleSettings settings) {
        super(node, wrap, alignment);
        mySettings = settings;
        myIndentProcessor = new ApexIndentProcessor(mySettings.getCommonSettings(ApexLanguage.INSTANCE));
        mySpacingProcessor = new ApexSpacingProcessor(mySettings.getCommonSettings(ApexLanguage.INSTANCE));
        myAlignmentProcessor = new ApexAlignmentProcessor(node, mySettings.getCommonSettings(ApexLanguage.INSTANCE));
        myWrappingProcessor = new ApexWrappingProcessor(node, wrap, mySettings.getCommonSettings(ApexLanguage.INSTANCE));
    }

    @Override
    public Indent getIndent() {
        return myIndentProcessor.getChildIndent(getNode());
    }

    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
        // A missing first block, or any block that is not an AbstractBlock, gets null, which
        // leaves the spacing unspecified.
        if (child1 instanceof AbstractBlock && child2 instanceof AbstractBlock) {
            return mySpacingProcessor.getSpacing((AbstractBlock) child1, (AbstractBlock) child2);
        }
        return null;
    }

    @Override
    protected List<Block> buildChildren() {
        if (isLeaf()) return EMPTY;
        final ArrayList<Block> result = new ArrayList<Block>();
        // First sibling usable as an alignment anchor. Until one is found, children align against
        // this block, so the first child always uses this block as its anchor.
        ApexBlock anchorChild = null;

        for (ASTNode childNode = getNode().getFirstChildNode(); childNode != null; childNode = childNode.getTreeNext()) {
            if (FormatterUtil.containsWhiteSpacesOnly(childNode)) continue;

            ApexBlock childBlock = new ApexBlock(childNode,
                    myWrappingProcessor.getChildWrap(childNode),
                    createChildAlignment(childNode,
                            anchorChild != null ? anchorChild : this), mySettings);
            childBlock.setParent(this);

            result.add(childBlock);

            // IMPLEMENTS and EXTENDS are never chosen as the anchor. With children [EXTENDS, X,
            // Y], X is aligned against this block and then becomes the anchor, so Y is aligned
            // against X.
            if (anchorChild == null && !childNode.equals(myNode)
                    && childNode.getElementType() != ApexElementTypeHolder.IMPLEMENTS
                    && childNode.getElementType() != ApexElementTypeHolder.EXTENDS
                    ) {
                anchorChild = childBlock;
            }
        } //for

        return result;
    }

    @Nullable
    protected Alignment createChildAlignment(ASTNode child, ApexBlock anchorChild) {
        // Opening parentheses, opening braces and BLOCK nodes stay unaligned.
        if (child.getElementType() == ApexElementTypeHolder.LPAREN
            || child.getElementType() == ApexElementTypeHolder.LBRACE
            || child.getElementType() == ApexElementTypeHolder.BLOCK ) return null;
        else {
            return myAlignmentProcessor.createChildAlignment(child, anchorChild);
        }
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newIndex) {
        int prevIndex = newIndex;
        ASTBlock prevBlock = null;
        // Walks back from the insertion point past SEMICOLON and whitespace blocks to the nearest
        // other block, leaving prevIndex at that block's index.
        while(prevIndex != 0) {
            prevBlock = (ASTBlock) getSubBlocks().get(prevIndex - 1);
            prevIndex--;
            if (prevBlock.getNode().getElementType() != ApexElementTypeHolder.SEMICOLON
                    && !(prevBlock.getNode() instanceof PsiWhiteSpace))
                break;
        }

        IElementType currentType = myNode.getElementType();
        IElementType prevType = prevBlock == null ? null : prevBlock.getNode().getElementType();

        // A new child right after an opening brace is indented one level.
        if (prevType == ApexElementTypeHolder.LBRACE) return new ChildAttributes(Indent.getNormalIndent(), null);
        // The same holds right after the closing parenthesis of an if, for or while statement,
        // where an unbraced body follows.
        if (isEndsWithRPAREN(currentType, prevType)) return new ChildAttributes(Indent.getNormalIndent(), null);
        // Reached with newIndex 0 (prevBlock null), or when the block found is the first one. With
        // [stmt, SEMICOLON] and newIndex 2, the walk skips the semicolon and stops on stmt at
        // index 0, so no indent is given.
        if (prevIndex == 0) return new ChildAttributes(Indent.getNoneIndent(), null);

        // Otherwise the new child copies the indent and alignment of the nearest preceding
        // non-semicolon block.
        return new ChildAttributes(prevBlock.getIndent(), prevBlock.getAlignment());
    }

    @Override
    public boolean isLeaf() {
        // A node without children is a leaf, so buildChildren returns no sub-blocks for it.
        return getNode().getFirstChildNode() == null;
    }

    @Override
    public BlockWithParent getParent() {
        return myParent;
    }

    @Override
    public void setParent(BlockWithParent newParent) {
        myParent = newParent;
    }

    private static boolean isEndsWithRPAREN(IElementType currentType, IElementType prevType) {
        return prevType == ApexElementTypeHolder.RPAREN
                && (currentType == ApexElementTypeHolder.IF_STATEMENT
                || currentType == ApexElementTypeHolder.FOR_STATEMENT
                || currentType == ApexElementTypeHolder.WHILE_STATEMENT);
    }
}
