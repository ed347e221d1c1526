package com.norvadex.apex.lexer;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.lang.SoqlLanguage;
import com.norvadex.soql.lang.lexer.SoqlLexer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lazily parsed token for the text of a bracketed SOSL search in Apex ([FIND ...]). The node
 * belongs to Apex, so the Apex parser definition builds its PSI. SOSL has no grammar of its own:
 * the content is lexed with the SOQL lexer, which shares its words, literals and ':' bindings (but a
 * binding ends where the next SOSL clause begins), and the tokens are laid flat beneath the
 * chameleon, each binding as an Apex expression.
 */
public class SoslInjectionElementType extends ILazyParseableElementType {
    public SoslInjectionElementType() {
        super("SOSL_INJECTION", ApexLanguage.INSTANCE);
    }

    @Override
    protected ASTNode doParseContents(@NotNull ASTNode chameleon, @NotNull PsiElement psi) {
        PsiBuilder builder = PsiBuilderFactory.getInstance().
                createBuilder(psi.getProject(), chameleon, new SoslLexer(), SoqlLanguage.INSTANCE, chameleon.getChars());
        // One marker over every token gives a flat tree, with each token a direct child and no
        // SOSL grammar applied.
        PsiBuilder.Marker root = builder.mark();
        // Every token is consumed before the marker closes, so all of the text ends up under the
        // root.
        while (!builder.eof()) {
            builder.advanceLexer();
        }
        root.done(this);
        // As for SOQL, the root of this type is dropped and its children become the chameleon's
        // content.
        return builder.getTreeBuilt().getFirstChildNode();
    }

    /** The SOQL lexer, but the Apex expression of a ':' binding also ends at the SOSL clauses IN, RETURNING and WITH. */
    private static final class SoslLexer extends SoqlLexer {
        private boolean myInBinding;

        @Override
        protected void lookAhead(final Lexer baseLexer) {
            // The flag is on only while the base lookahead starts at a ':' token, so clause words
            // outside bindings keep their token types.
            myInBinding = baseLexer.getTokenType() == SoqlElementTypeHolder.COLON;
            super.lookAhead(baseLexer);
            myInBinding = false;
        }

        /** Within a binding a SOSL clause word reads as the end of the text, where the bound expression ends. */
        @Nullable
        @Override
        protected IElementType getSOQLTokenType(@NotNull final Lexer lexer) {
            final IElementType type = super.getSOQLTokenType(lexer);
            // IN and WITH are matched by token type, RETURNING by its text in any case.
            final boolean soslClause = type == SoqlElementTypeHolder.IN || type == SoqlElementTypeHolder.WITH || "RETURNING".equalsIgnoreCase(lexer.getTokenText());
            // Returning null ends the bound expression at the clause word, which is then lexed as
            // SOSL again.
            return myInBinding && soslClause ? null : type;
        }
    }
}
