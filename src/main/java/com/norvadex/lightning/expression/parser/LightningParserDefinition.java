package com.norvadex.lightning.expression.parser;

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
import com.norvadex.gen.lightning.LightningElementTypeHolder;
import com.norvadex.gen.lightning.parser.LightningParser;
import com.norvadex.lightning.expression.LightningPsiFile;
import com.norvadex.lightning.expression.lexer.ApexExpressionInjectionElementType;
import com.norvadex.lightning.expression.lexer.ApexExpressionInjectionPsiElement;
import com.norvadex.lightning.expression.lexer.LightningElementTypes;
import com.norvadex.lightning.expression.lexer.LightningLexer;

import org.jetbrains.annotations.NotNull;

/**
 * Parser definition for Lightning expressions: wires the lexer, the generated parser and PSI
 * factory, and the file node type into the IDE's parsing pipeline.
 */
public class LightningParserDefinition implements ParserDefinition {
    @NotNull
    public Lexer createLexer(Project project) {
        LightningLexer lexer = new LightningLexer();

        return lexer;
    }

    @NotNull
    public PsiParser createParser(Project project) {
        LightningParser parser = new LightningParser();

        return parser;
    }

    @NotNull
    public PsiElement createElement(ASTNode node) {
        IElementType type = node.getElementType();
        // Apex injection nodes are not produced by the generated element-type holder, so they must
        // be wrapped here before falling through to the generated factory.
        if (type instanceof ApexExpressionInjectionElementType) {
            ApexExpressionInjectionPsiElement injectionElement = new ApexExpressionInjectionPsiElement(node);

            return injectionElement;
        } else {
            PsiElement element = LightningElementTypeHolder.Factory.createElement(node);

            return element;
        }
    }

    @Override
    @NotNull
    public PsiFile createFile(FileViewProvider viewProvider) {
        LightningPsiFile file = new LightningPsiFile(viewProvider);

        return file;
    }

    @NotNull
    public IFileElementType getFileNodeType() {
        IFileElementType type = LightningElementTypes.LIGHTNING_FILE;

        return type;
    }

    @NotNull
    public TokenSet getWhitespaceTokens() {
        // Only whitespace tokens are skipped by the PSI builder; every other token reaches the
        // parser.
        TokenSet set = TokenSet.create(TokenType.WHITE_SPACE);

        return set;
    }

    @NotNull
    public TokenSet getCommentTokens() {
        // Empty: the expression language has no comment tokens, so nothing is treated as a
        // comment.
        TokenSet set = TokenSet.EMPTY;

        return set;
    }

    @NotNull
    public TokenSet getStringLiteralElements() {
        // Empty: no token is treated as a string literal for string-specific handling.
        TokenSet set = TokenSet.EMPTY;

        return set;
    }

    /**
     * MAY lets reformatting insert or remove spaces between any pair of tokens without checking
     * whether the token boundary survives.
     */
    public ParserDefinition.SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        return ParserDefinition.SpaceRequirements.MAY;
    }
}
