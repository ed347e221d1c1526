// Stand-in for IntelliJ Platform's template-language formatting (not in the core jar): only the members this plug-in calls or implements.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the template language's tree. With foreign children (the file's block) its sub-blocks are the data
 * language's blocks, which hold the template's own pieces where they stand; else they are the template blocks of its
 * child nodes, leaving out white space and the template text (the data language formats that).
 */
public abstract class TemplateLanguageBlock implements ASTBlock {
  private final ASTNode myNode;
  private final Wrap myWrap;
  private final Alignment myAlignment;
  private final TemplateLanguageBlockFactory myBlockFactory;
  private final CodeStyleSettings mySettings;
  private final List<DataLanguageBlockWrapper> myForeignChildren;
  private List<Block> mySubBlocks;
  private Indent myIndent = Indent.getNoneIndent();

  protected TemplateLanguageBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment, @NotNull TemplateLanguageBlockFactory blockFactory,
                                  @NotNull CodeStyleSettings settings, @Nullable List<DataLanguageBlockWrapper> foreignChildren) {
    myNode = node;
    myWrap = wrap;
    myAlignment = alignment;
    myBlockFactory = blockFactory;
    mySettings = settings;
    myForeignChildren = foreignChildren;
  }

  protected abstract IElementType getTemplateTextElementType();

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @NotNull
  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) {
      mySubBlocks = new ArrayList<>();
      if (myForeignChildren != null) {
        // Only the foreign children here; the platform's block merges them with its own template
        // children.
        mySubBlocks.addAll(myForeignChildren);
      } else {
        for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
          if (child.getElementType() == TokenType.WHITE_SPACE || child.getElementType() == getTemplateTextElementType() || child.getTextLength() == 0) continue;
          mySubBlocks.add(myBlockFactory.createTemplateLanguageBlock(child, null, null, null, mySettings));
        }
      }
    }
    return mySubBlocks;
  }

  @Nullable
  @Override
  public Wrap getWrap() {
    return myWrap;
  }

  @Nullable
  @Override
  public Indent getIndent() {
    return myIndent;
  }

  /** The indent the markup gives the template's piece where it stands in the markup's tree. */
  void setIndent(@NotNull Indent indent) {
    myIndent = indent;
  }

  @Nullable
  @Override
  public Alignment getAlignment() {
    return myAlignment;
  }

  @Nullable
  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return null;
  }

  @NotNull
  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    return new ChildAttributes(Indent.getNoneIndent(), null);
  }

  @Override
  public boolean isLeaf() {
    return getSubBlocks().isEmpty();
  }
}
