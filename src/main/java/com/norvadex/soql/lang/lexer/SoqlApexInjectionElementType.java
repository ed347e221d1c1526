package com.norvadex.soql.lang.lexer;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.lexer.ApexLexer;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.parser.ApexParser;
import com.norvadex.soql.lang.SoqlLanguage;

import org.jetbrains.annotations.NotNull;

/**
 * Lazily parsed token for the Apex expression bound after ':' in a query. The node belongs to SOQL,
 * so the SOQL parser definition wraps it; its content is parsed with the Apex lexer and parser as
 * one expression, which becomes the node's first child.
 */
public class SoqlApexInjectionElementType extends ILazyParseableElementType {
    public SoqlApexInjectionElementType() {
        // Registered under SOQL, so the SOQL parser definition owns the node, not the Apex one.
        super("APEX_INJECTION", SoqlLanguage.INSTANCE);
    }

    @Override
    protected ASTNode doParseContents(@NotNull ASTNode chameleon, @NotNull PsiElement psi) {
        // The builder lexes only this node's own text, using the Apex lexer.
        PsiBuilder builder = PsiBuilderFactory.getInstance().
                createBuilder(psi.getProject(), chameleon, new ApexLexer(), ApexLanguage.INSTANCE, chameleon.getChars());
        // The whole text is parsed as one Apex EXPRESSION, and the parser's root node is returned.
        return new ApexParser().parse(ApexElementTypeHolder.EXPRESSION, builder);
    }
}
