// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.lang.javascript.psi.impl.JSExpressionStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.javascript.psi.impl.JSFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSObjectLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSParameterImpl;
import com.intellij.lang.javascript.psi.impl.JSParenthesizedExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSPropertyImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

public class JavascriptParserDefinition implements ParserDefinition {
  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new JSLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser(Project project) {
    return new JSParser();
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return JSElementTypes.FILE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.create(JSTokenTypes.COMMENT, JSTokenTypes.DOC_COMMENT);
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.create(JSTokenTypes.STRING_LITERAL);
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    IElementType type = node.getElementType();
    if (type == JSElementTypes.EXPRESSION_STATEMENT) return new JSExpressionStatementImpl(node);
    if (type == JSElementTypes.PARENTHESIZED_EXPRESSION) return new JSParenthesizedExpressionImpl(node);
    if (type == JSElementTypes.OBJECT_LITERAL_EXPRESSION) return new JSObjectLiteralExpressionImpl(node);
    if (type == JSElementTypes.PROPERTY) return new JSPropertyImpl(node);
    if (type == JSElementTypes.FUNCTION_EXPRESSION) return new JSFunctionExpressionImpl(node);
    if (type == com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentElementType.DOC_TAG) return new com.intellij.lang.javascript.psi.jsdoc.impl.JSDocTagImpl(node);
    if (type == com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentElementType.DOC_TAG_VALUE) return new com.intellij.extapi.psi.ASTWrapperPsiElement(node);
    if (type == JSElementTypes.PARAMETER) return new JSParameterImpl(node);
    if (type == JSElementTypes.LITERAL_EXPRESSION) return new com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl(node);
    if (type == JSElementTypes.REFERENCE_EXPRESSION) return new com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl(node);
    if (type == JSElementTypes.CALL_EXPRESSION) return new com.intellij.lang.javascript.psi.impl.JSCallExpressionImpl(node);
    if (type == JSElementTypes.ARGUMENT_LIST) return new com.intellij.lang.javascript.psi.impl.JSArgumentListImpl(node);
    if (type == JSElementTypes.VARIABLE) return new com.intellij.lang.javascript.psi.impl.JSVariableImpl(node);
    if (type == JSElementTypes.DEFINITION_EXPRESSION) return new com.intellij.lang.javascript.psi.impl.JSDefinitionExpressionImpl(node);
    // Kinds without a case, such as BLOCK, VAR_STATEMENT or EXPRESSION, get the generic
    // JSElementImpl here rather than a PSI class of their own as in the JavaScript plug-in.
    return new JSElementImpl(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new JSFileImpl(viewProvider);
  }
}
