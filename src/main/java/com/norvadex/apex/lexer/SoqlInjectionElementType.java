package com.norvadex.apex.lexer;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.gen.soql.parser.SoqlParser;
import com.norvadex.soql.lang.SoqlLanguage;
import com.norvadex.soql.lang.lexer.SoqlLexer;

import org.jetbrains.annotations.NotNull;

/**
 * Lazily parsed token for the text of a bracketed SOQL query in Apex ([SELECT ...]). The node
 * belongs to Apex, so the Apex parser definition builds its PSI; its content is lexed and parsed
 * as SOQL, so the SOQL query tree hangs beneath it.
 */
public class SoqlInjectionElementType extends ILazyParseableElementType {
    public SoqlInjectionElementType() {
        super("SOQL_INJECTION", ApexLanguage.INSTANCE);
    }

    /**
     * This type is not one of the SOQL parser's node types, so the parser takes it as a whole query
     * (root -> query); the query nodes become the children of the chameleon.
     */
    @Override
    protected ASTNode doParseContents(@NotNull ASTNode chameleon, @NotNull PsiElement psi) {
        PsiBuilder builder = PsiBuilderFactory.getInstance().
                createBuilder(psi.getProject(), chameleon, new SoqlLexer(), SoqlLanguage.INSTANCE, chameleon.getChars());
        // Returning the root itself would nest a second node of this type under the chameleon.
        return new SoqlParser().parse(this, builder).getFirstChildNode();
    }
}
