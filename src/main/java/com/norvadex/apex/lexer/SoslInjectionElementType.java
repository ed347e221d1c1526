package com.norvadex.apex.lexer;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.soql.lang.SoqlLanguage;
import com.norvadex.soql.lang.lexer.SoqlLexer;

import org.jetbrains.annotations.NotNull;

/**
 * Lazily parsed token for the text of a bracketed SOSL search in Apex ([FIND ...]). The node
 * belongs to Apex, so the Apex parser definition builds its PSI. SOSL has no grammar of its own:
 * the content is lexed with the SOQL lexer, which shares its words, literals and ':' bindings, and
 * the tokens are laid flat beneath the chameleon, each binding as an Apex expression.
 */
public class SoslInjectionElementType extends ILazyParseableElementType {
    public SoslInjectionElementType() {
        super("SOSL_INJECTION", ApexLanguage.INSTANCE);
    }

    @Override
    protected ASTNode doParseContents(@NotNull ASTNode chameleon, @NotNull PsiElement psi) {
        PsiBuilder builder = PsiBuilderFactory.getInstance().
                createBuilder(psi.getProject(), chameleon, new SoqlLexer(), SoqlLanguage.INSTANCE, chameleon.getChars());
        PsiBuilder.Marker root = builder.mark();
        while (!builder.eof()) {
            builder.advanceLexer();
        }
        root.done(this);
        return builder.getTreeBuilt().getFirstChildNode();
    }
}
