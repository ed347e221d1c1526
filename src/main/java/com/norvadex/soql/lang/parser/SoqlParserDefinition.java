/*
 * Registers the pieces the IntelliJ platform needs to parse SOQL. It creates the SoqlLexer and the
 * generated SoqlParser, names the file node type, and tells the platform which token sets count as
 * whitespace, comments and strings. It also turns AST nodes into PSI elements and files. Each
 * method returns either a new object or a shared constant, and no state is kept between calls.
 */
package com.norvadex.soql.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.parser.SoqlParser;
import com.norvadex.soql.lang.SoqlFile;
import com.norvadex.soql.lang.SoqlLanguage;
import com.norvadex.soql.lang.lexer.SoqlApexInjectionElement;
import com.norvadex.soql.lang.lexer.SoqlApexInjectionElementType;
import com.norvadex.soql.lang.lexer.SoqlLexer;
import com.norvadex.soql.lang.lexer.SoqlTokenTypeSets;

import org.jetbrains.annotations.NotNull;

public class SoqlParserDefinition implements ParserDefinition {
    private static final String SOQL_FILE_DEBUG_NAME = "SOQL_FILE";
    /**
     * One static file element type is shared by all SOQL files, so getFileNodeType returns the
     * same instance every time.
     */
    private static final IFileElementType SOQL_FILE = new IFileElementType(SOQL_FILE_DEBUG_NAME, SoqlLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(final Project project) {
        return new SoqlLexer();
    }

    @Override
    public PsiParser createParser(final Project project) {
        return new SoqlParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return SOQL_FILE;
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        return SoqlTokenTypeSets.WHITE_SPACES;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return SoqlTokenTypeSets.COMMENTS;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return SoqlTokenTypeSets.STRINGS;
    }

    @NotNull
    @Override
    public PsiElement createElement(final ASTNode astNode) {
        // Nodes whose type is a SoqlApexInjectionElementType get a SoqlApexInjectionElement
        // wrapper, and every other node goes to the generated factory. A new injection node type
        // must therefore be an instance of that class to be wrapped here.
        PsiElement element = null;
        if (astNode.getElementType() instanceof SoqlApexInjectionElementType) {
            element = new SoqlApexInjectionElement(astNode);
        } else {
            element = SoqlElementTypeHolder.Factory.createElement(astNode);
        }

        return element;
    }

    @Override
    public PsiFile createFile(final FileViewProvider fileViewProvider) {
        return new SoqlFile(fileViewProvider);
    }

    @Override
    public SpaceRequirements spaceExistanceTypeBetweenTokens(final ASTNode left, final ASTNode right) {
        // Gives the same answer for every pair of tokens, whatever their types.
        return SpaceRequirements.MAY;
    }
}
