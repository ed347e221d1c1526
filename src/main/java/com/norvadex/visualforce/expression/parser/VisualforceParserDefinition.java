package com.norvadex.visualforce.expression.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.gen.visualforce.VisualforceElementTypeHolder;
import com.norvadex.gen.visualforce.parser.VisualforceParser;
import com.norvadex.visualforce.expression.VisualforcePsiFile;
import com.norvadex.visualforce.expression.lexer.ApexExpressionInjectionElementType;
import com.norvadex.visualforce.expression.lexer.ApexExpressionInjectionPsiElement;
import com.norvadex.visualforce.expression.lexer.VisualforceElementTypes;
import com.norvadex.visualforce.expression.lexer.VisualforceLexer;

import org.jetbrains.annotations.NotNull;

/**
 * Parser definition for Visualforce expression language files, wiring the lexer, generated parser,
 * file type and PSI factory together.
 */
public class VisualforceParserDefinition implements ParserDefinition {

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        VisualforceLexer lexer = new VisualforceLexer();

        return lexer;
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        VisualforceParser parser = new VisualforceParser();

        return parser;
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        IFileElementType file = VisualforceElementTypes.VF_FILE;

        return file;
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        // Only the platform whitespace token is skipped by the parser; every other token,
        // including anything comment-like, reaches the grammar.
        TokenSet set = TokenSet.create(TokenType.WHITE_SPACE);

        return set;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        // The expression language has no comment tokens, so the empty set keeps the parser from
        // skipping any token as a comment.
        TokenSet set = TokenSet.EMPTY;

        return set;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        TokenSet set = TokenSet.EMPTY;

        return set;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        // Injection element types get a dedicated PSI element; every other node goes to the
        // generated factory, which must know its type.
        IElementType type = node.getElementType();
        if (type instanceof ApexExpressionInjectionElementType) {
            PsiElement element = new ApexExpressionInjectionPsiElement(node);

            return element;
        } else {
            PsiElement element = VisualforceElementTypeHolder.Factory.createElement(node);

            return element;
        }
    }

    @NotNull
    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        PsiFile file = new VisualforcePsiFile(viewProvider);

        return file;
    }

    @Override
    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // Tokens may always sit side by side or be separated, so formatting never has to insert or
        // remove spaces between them.
        return SpaceRequirements.MAY;
    }
}
