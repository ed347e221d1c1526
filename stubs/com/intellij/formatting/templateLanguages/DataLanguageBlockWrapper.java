// Stand-in for IntelliJ Platform's template-language formatting (not in the core jar): only the members this plug-in calls or implements.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the data language's tree (the markup), as the markup's formatter gives it: a tag's child tags and text one
 * indent in, its attributes on further lines a continuation indent in; where the template language stands in the markup,
 * the template's blocks.
 */
public class DataLanguageBlockWrapper implements Block {
  private final ASTNode myNode;
  private final Indent myIndent;
  private final TemplateLanguageBlockFactory myBlockFactory;
  private final CodeStyleSettings mySettings;
  private final PsiFile myTemplateFile;
  private List<Block> mySubBlocks;

  DataLanguageBlockWrapper(@NotNull ASTNode node, @NotNull Indent indent, @NotNull TemplateLanguageBlockFactory blockFactory,
                           @NotNull CodeStyleSettings settings, @NotNull PsiFile templateFile) {
    myNode = node;
    myIndent = indent;
    myBlockFactory = blockFactory;
    mySettings = settings;
    myTemplateFile = templateFile;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @NotNull
  @Override
  public List<Block> getSubBlocks() {
    // Unlike the platform class, which wraps the blocks of the data language's own formatter, this
    // stub builds sub-blocks straight from the AST. It uses fixed markup indents: child tags and
    // text normal, attributes continuation, all else none.
    if (mySubBlocks == null) {
      mySubBlocks = new ArrayList<>();
      for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (child.getPsi() instanceof PsiWhiteSpace || child.getTextLength() == 0) continue;
        if (child.getPsi() instanceof OuterLanguageElement) {
          addTemplateBlocks(child.getTextRange());
        } else {
          mySubBlocks.add(new DataLanguageBlockWrapper(child, indentOf(child), myBlockFactory, mySettings, myTemplateFile));
        }
      }
    }
    return mySubBlocks;
  }

  /** The template's elements that fill the range: the outermost ones that lie inside it. */
  private void addTemplateBlocks(@NotNull TextRange range) {
    PsiElement element = myTemplateFile.findElementAt(range.getStartOffset());
    while (element != null && element.getParent() != null && !(element.getParent() instanceof PsiFile) && range.contains(element.getParent().getTextRange())) {
      element = element.getParent();
    }
    for (; element != null && range.contains(element.getTextRange()); element = element.getNextSibling()) {
      if (element instanceof PsiWhiteSpace || element.getTextLength() == 0) continue;
      TemplateLanguageBlock block = myBlockFactory.createTemplateLanguageBlock(element.getNode(), null, null, null, mySettings);
      block.setIndent(myNode.getPsi() instanceof XmlTag ? Indent.getNormalIndent() : Indent.getNoneIndent());
      mySubBlocks.add(block);
    }
  }

  private Indent indentOf(@NotNull ASTNode child) {
    if (!(myNode.getPsi() instanceof XmlTag)) return Indent.getNoneIndent();
    if (child.getPsi() instanceof XmlTag || child.getPsi() instanceof XmlText) return Indent.getNormalIndent();
    return child.getPsi() instanceof XmlAttribute ? Indent.getContinuationIndent() : Indent.getNoneIndent();
  }

  /**
   * Wrap, alignment and spacing are always null in this stub, while the platform class takes them
   * from the data language's formatter block it wraps.
   */
  @Nullable
  @Override
  public Wrap getWrap() {
    return null;
  }

  @Nullable
  @Override
  public Indent getIndent() {
    return myIndent;
  }

  @Nullable
  @Override
  public Alignment getAlignment() {
    return null;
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
