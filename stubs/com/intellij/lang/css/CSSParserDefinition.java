// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.css;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.impl.CssClassImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

/**
 * Style sheets read plainly: the class selectors (".name" before a declaration block) are elements of their own,
 * the rest (other selectors, the declaration blocks, comments) is text.
 */
public class CSSParserDefinition implements ParserDefinition {
  private static final IFileElementType FILE = new IFileElementType("CSS:FILE", CSSLanguage.INSTANCE);
  private static final IElementType CLASS_NAME = new IElementType("CSS:CLASS_NAME", CSSLanguage.INSTANCE);
  private static final IElementType CLASS = new IElementType("CSS:CLASS", CSSLanguage.INSTANCE);
  private static final IElementType TEXT = new IElementType("CSS:TEXT", CSSLanguage.INSTANCE);
  private static final IElementType COMMENT = new IElementType("CSS:COMMENT", CSSLanguage.INSTANCE);

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new CssLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser(Project project) {
    // Only class selectors become elements of their own here; every other token stays a loose leaf
    // under the file. The platform's CSS parser builds rulesets, selectors and declarations.
    return (root, builder) -> {
      PsiBuilder.Marker file = builder.mark();
      while (!builder.eof()) {
        PsiBuilder.Marker selector = builder.getTokenType() == CLASS_NAME ? builder.mark() : null;
        builder.advanceLexer();
        if (selector != null) selector.done(CLASS);
      }
      file.done(root);
      return builder.getTreeBuilt();
    };
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.create(COMMENT);
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    return node.getElementType() == CLASS ? new CssClassImpl(node) : new ASTWrapperPsiElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new PsiFileBase(viewProvider, CSSLanguage.INSTANCE) {
      @NotNull
      @Override
      public FileType getFileType() {
        return CssFileType.INSTANCE;
      }

      @Override
      public String toString() {
        return "CssFile:" + getName();
      }
    };
  }

  /** White space, comments, ".name" class selectors, whole declaration blocks "{...}", and runs of other text. */
  private static class CssLexer extends LexerBase {
    private CharSequence myBuffer;
    private int myStart;
    private int myEnd;
    private int myBufferEnd;
    private IElementType myType;

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
      myBuffer = buffer;
      myEnd = startOffset;
      myBufferEnd = endOffset;
      advance();
    }

    @Override
    public void advance() {
      myStart = myEnd;
      if (myStart >= myBufferEnd) {
        myType = null;
        return;
      }
      char c = myBuffer.charAt(myStart);
      int i = myStart + 1;
      if (Character.isWhitespace(c)) {
        while (i < myBufferEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
        myType = TokenType.WHITE_SPACE;
      } else if (c == '/' && i < myBufferEnd && myBuffer.charAt(i) == '*') {
        i++;
        while (i < myBufferEnd && !(myBuffer.charAt(i - 1) == '*' && myBuffer.charAt(i) == '/' && i - 1 > myStart + 1)) i++;
        i = Math.min(i + 1, myBufferEnd);
        myType = COMMENT;
      } else if (c == '{') {
        while (i < myBufferEnd && myBuffer.charAt(i - 1) != '}') i++;
        // A whole "{...}" block, up to and including the first '}', is one text token here.
        // Properties and values inside it are not tokens, unlike in the platform's CSS lexer.
        myType = TEXT;
      } else if (c == '.' && i < myBufferEnd && isNameChar(myBuffer.charAt(i))) {
        while (i < myBufferEnd && isNameChar(myBuffer.charAt(i))) i++;
        myType = CLASS_NAME;
      } else {
        while (i < myBufferEnd && !Character.isWhitespace(myBuffer.charAt(i)) && "{.".indexOf(myBuffer.charAt(i)) < 0) i++;
        myType = TEXT;
      }
      myEnd = i;
    }

    private static boolean isNameChar(char c) {
      return Character.isLetterOrDigit(c) || c == '-' || c == '_';
    }

    @Override
    public int getState() {
      return 0;
    }

    @Override
    public IElementType getTokenType() {
      return myType;
    }

    @Override
    public int getTokenStart() {
      return myStart;
    }

    @Override
    public int getTokenEnd() {
      return myEnd;
    }

    @NotNull
    @Override
    public CharSequence getBufferSequence() {
      return myBuffer;
    }

    @Override
    public int getBufferEnd() {
      return myBufferEnd;
    }
  }
}
