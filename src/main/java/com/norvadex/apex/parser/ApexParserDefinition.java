/*
 * Tells the IDE how to turn Apex source into a tree. It names the lexer and the parser to create,
 * the token sets treated as whitespace, comments and strings, and the PSI object to build for each
 * AST node. The platform lexes and parses into an AST rooted at APEX_FILE and wraps the file in
 * ApexFile. It then calls createElement for each node. That method handles query-injection,
 * code-fragment and expression nodes itself and hands every other node to the generated factory.
 */
package com.norvadex.apex.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.apex.lexer.ApexLexer;
import com.norvadex.apex.lexer.SoqlInjectionElement;
import com.norvadex.apex.lexer.SoqlInjectionElementType;
import com.norvadex.apex.lexer.SoslInjectionElement;
import com.norvadex.apex.lexer.SoslInjectionElementType;
import com.norvadex.apex.psi.impl.codeFragment.ApexAnonymousCodeBlockFragment;
import com.norvadex.apex.psi.impl.codeFragment.ApexExpressionCodeFragment;
import com.norvadex.apex.psi.impl.codeFragment.ApexTypeCodeFragment;
import com.norvadex.apex.psi.impl.codeFragment.elementTypes.ApexCodeFragmentElementType;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.parser.ApexParser;
import com.norvadex.gen.apex.psi.impl.ApexExpressionImpl;

import org.jetbrains.annotations.NotNull;

public class ApexParserDefinition implements ParserDefinition {
    @Override
    public IFileElementType getFileNodeType() {
        return ApexElementTypeSets.APEX_FILE;
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new ApexFile(viewProvider);
    }


    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new ApexLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new ApexParser();
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        return ApexElementTypeSets.WHITE_SPACES;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return ApexElementTypeSets.COMMENTS;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return ApexElementTypeSets.STRINGS;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        IElementType elementType = node.getElementType();
        // Injection types are checked first, so SOQL and SOSL nodes get their injection PSI
        // classes and never reach the generated factory.
        if (elementType instanceof SoqlInjectionElementType) {
            return new SoqlInjectionElement(node);
        }
        if (elementType instanceof SoslInjectionElementType) {
            return new SoslInjectionElement(node);
        }
        if (elementType instanceof ApexCodeFragmentElementType) {
            String text = node.getText();
            // Assumes the fragment node has a tree parent. The type fragment receives that parent
            // element as its context, while the expression and anonymous-block fragments take only
            // its project.
            PsiElement place = node.getTreeParent().getPsi();
            Project project = place.getProject();

            if (ApexElementTypeSets.TYPE_CODE_FRAGMENT == elementType) {
                return new ApexTypeCodeFragment(text, place);
            } else if (ApexElementTypeSets.EXPRESSION_CODE_FRAGMENT == elementType) {
                return new ApexExpressionCodeFragment(text, project);
            } else if (ApexElementTypeSets.ANONYMOUS_CODE_BLOCK_FRAGMENT == elementType) {
                return new ApexAnonymousCodeBlockFragment(text, project);
            }
        }
        // A fragment type matching none of the three constants falls through to here. Expression
        // nodes get an anonymous subclass of ApexExpressionImpl built directly rather than through
        // the factory.
        if (ApexElementTypeHolder.EXPRESSION == elementType) {
            return new ApexExpressionImpl(node) {};
        }
        return ApexElementTypeHolder.Factory.createElement(node);
    }

    @Override
    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // Returning MAY for every token pair means no pair of tokens requires or forbids a space
        // between them.
        return SpaceRequirements.MAY;
    }
}
