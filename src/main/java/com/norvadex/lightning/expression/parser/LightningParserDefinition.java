/*
 * Connects the Lightning expression language to the IntelliJ parsing pipeline. The platform asks
 * this definition for a LightningLexer to tokenize text and a LightningParser to build an AST
 * rooted at LIGHTNING_FILE. It then asks it to turn each AST node into a PSI element and the root
 * into a LightningPsiFile. Only whitespace tokens are treated as insignificant, and no tokens
 * count as comments or string literals.
 */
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

public class LightningParserDefinition implements ParserDefinition {
    @NotNull
    public Lexer createLexer(Project project) {
        return new LightningLexer();
    }

    @NotNull
    public PsiParser createParser(Project project) {
        return new LightningParser();
    }

    @NotNull
    public PsiElement createElement(ASTNode node) {
        IElementType type = node.getElementType();
        // Injection nodes get their own PSI wrapper here and never reach the generated factory,
        // which builds every other node type.
        if (type instanceof ApexExpressionInjectionElementType) {
            return new ApexExpressionInjectionPsiElement(node);
        } else {
            return LightningElementTypeHolder.Factory.createElement(node);
        }
    }

    @Override
    @NotNull
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new LightningPsiFile(viewProvider);
    }

    @NotNull
    public IFileElementType getFileNodeType() {
        return LightningElementTypes.LIGHTNING_FILE;
    }

    @NotNull
    public TokenSet getWhitespaceTokens() {
        return TokenSet.create(TokenType.WHITE_SPACE);
    }

    @NotNull
    public TokenSet getCommentTokens() {
        // With an empty set, no token is skipped or handled as a comment by platform features that
        // rely on this set.
        return TokenSet.EMPTY;
    }

    @NotNull
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    public ParserDefinition.SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY is returned for every token pair, so no pair of adjacent tokens is marked as needing
        // or forbidding a space between them.
        return ParserDefinition.SpaceRequirements.MAY;
    }
}
