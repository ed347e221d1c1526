/*
 * Supplies the IntelliJ parsing setup for Visualforce expression files: the lexer, the parser, the
 * root node type VF_FILE, the token sets, and the PSI objects built from the tree. The platform
 * lexes and parses with the objects returned here, then calls createFile for the root and
 * createElement for each AST node. Element creation has two routes: Apex expression injection
 * nodes get their own PSI class, and every other node goes to the holder's factory.
 */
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

public class VisualforceParserDefinition implements ParserDefinition {

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new VisualforceLexer();
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new VisualforceParser();
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return VisualforceElementTypes.VF_FILE;
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        return TokenSet.create(TokenType.WHITE_SPACE);
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        // No token kind is treated as a comment or as a string literal, so the platform's comment
        // and literal handling never applies to these tokens.
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        IElementType type = node.getElementType();
        // Only node types that are instances of ApexExpressionInjectionElementType get
        // ApexExpressionInjectionPsiElement. A new injection type must extend that class, or it
        // falls through to the factory.
        if (type instanceof ApexExpressionInjectionElementType) {
            return new ApexExpressionInjectionPsiElement(node);
        } else {
            return VisualforceElementTypeHolder.Factory.createElement(node);
        }
    }

    @NotNull
    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new VisualforcePsiFile(viewProvider);
    }

    @Override
    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY lets any two adjacent tokens be written with or without whitespace between them when
        // the tree is regenerated.
        return SpaceRequirements.MAY;
    }
}
