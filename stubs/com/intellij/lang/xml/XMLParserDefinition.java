// Stand-in for IntelliJ Platform's XML parser definition (not in the core jar): joins the small XML lexer and parser to the XML PSI.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.impl.source.html.HtmlTagImpl;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlDocumentImpl;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import org.jetbrains.annotations.NotNull;

public class XMLParserDefinition implements ParserDefinition {
  private static final TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);
  private static final TokenSet COMMENTS = TokenSet.create(XmlTokenType.XML_COMMENT_CHARACTERS, XmlTokenType.XML_PI, XmlTokenType.XML_DOCTYPE);

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new XmlLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser(Project project) {
    return new XmlParser();
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return XmlElementType.XML_FILE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    return WHITE_SPACES;
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return COMMENTS;
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.create(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    IElementType type = node.getElementType();
    if (type == XmlElementType.XML_TAG) {
      PsiFile file = SharedImplUtil.getContainingFile(node);
      return file != null && file.getLanguage().isKindOf(HTMLLanguage.INSTANCE) ? new HtmlTagImpl(node) : new XmlTagImpl(node);
    }
    if (type == XmlElementType.XML_ATTRIBUTE) return new XmlAttributeImpl(node);
    if (type == XmlElementType.XML_ATTRIBUTE_VALUE) return new XmlAttributeValueImpl(node);
    if (type == XmlElementType.XML_TEXT) return new XmlTextImpl(node);
    if (type == XmlElementType.XML_DOCUMENT) return new XmlDocumentImpl(node);
    return new ASTWrapperPsiElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new XmlFileImpl(viewProvider, getFileNodeType());
  }
}
