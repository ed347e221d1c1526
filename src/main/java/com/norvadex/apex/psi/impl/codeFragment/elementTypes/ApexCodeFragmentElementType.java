/*
 * Parses an Apex code fragment's text into a subtree whose root has the content element type given
 * at construction.
 */
package com.norvadex.apex.psi.impl.codeFragment.elementTypes;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.ICodeFragmentElementType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.lexer.ApexLexer;
import com.norvadex.gen.apex.parser.ApexParser;

import org.jetbrains.annotations.NotNull;

public class ApexCodeFragmentElementType extends ICodeFragmentElementType {

  /**
   * Root element type handed to the parser, so each instance can parse its fragment as a different
   * kind of content.
   */
  private final IElementType myFragmentContentElementType;

  public ApexCodeFragmentElementType(@NotNull String debugName, @NotNull IElementType fragmentContentElementType) {
    super(debugName, ApexLanguage.INSTANCE);
    myFragmentContentElementType = fragmentContentElementType;
  }

  /**
   * Runs a fresh Apex lexer over the chameleon's own text and lets the generated parser build the
   * subtree from that builder.
   */
  protected ASTNode doParseContents(@NotNull ASTNode chameleon, @NotNull PsiElement psi) {
    PsiBuilder builder = PsiBuilderFactory.getInstance().
      createBuilder(psi.getProject(), chameleon, new ApexLexer(), ApexLanguage.INSTANCE, chameleon.getText());

    return new ApexParser().parse(myFragmentContentElementType, builder);
  }
}
