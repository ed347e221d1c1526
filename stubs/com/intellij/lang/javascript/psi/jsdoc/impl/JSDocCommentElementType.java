// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import org.jetbrains.annotations.NotNull;

/** A doc comment token, parsed on demand into its tags: "@name value" pairs among the comment's text. */
public class JSDocCommentElementType extends ILazyParseableElementType {
  public static final IElementType DOC_TAG = new IElementType("JSDOC:TAG", JavascriptLanguage.INSTANCE);
  public static final IElementType DOC_TAG_VALUE = new IElementType("JSDOC:TAG_VALUE", JavascriptLanguage.INSTANCE);
  static final IElementType DOC_TAG_NAME_TOKEN = new IElementType("JSDOC:TAG_NAME", JavascriptLanguage.INSTANCE);
  static final IElementType DOC_TAG_VALUE_TOKEN = new IElementType("JSDOC:TAG_VALUE_TOKEN", JavascriptLanguage.INSTANCE);
  static final IElementType DOC_TEXT_TOKEN = new IElementType("JSDOC:TEXT", JavascriptLanguage.INSTANCE);

  public JSDocCommentElementType() {
    super("JS:DOC_COMMENT", JavascriptLanguage.INSTANCE);
  }

  @Override
  public ASTNode createNode(CharSequence text) {
    return new JSDocCommentImpl(this, text);
  }

  @Override
  protected ASTNode doParseContents(@NotNull ASTNode chameleon, @NotNull PsiElement psi) {
    PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(psi.getProject(), chameleon, new JSDocLexer(), getLanguage(), chameleon.getChars());
    PsiBuilder.Marker root = builder.mark();
    // Only "@name value" pairs become nodes here, and all other text stays as flat tokens. The
    // JavaScript plug-in's JSDoc parser also builds nodes for braced types and descriptions.
    while (!builder.eof()) {
      if (builder.getTokenType() != DOC_TAG_NAME_TOKEN) {
        builder.advanceLexer();
        continue;
      }
      PsiBuilder.Marker tag = builder.mark();
      builder.advanceLexer();
      if (builder.getTokenType() == DOC_TAG_VALUE_TOKEN) {
        PsiBuilder.Marker value = builder.mark();
        builder.advanceLexer();
        value.done(DOC_TAG_VALUE);
      }
      tag.done(DOC_TAG);
    }
    root.done(this);
    return builder.getTreeBuilt().getFirstChildNode();
  }
}
