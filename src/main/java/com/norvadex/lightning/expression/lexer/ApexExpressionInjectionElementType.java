package com.norvadex.lightning.expression.lexer;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.lexer.ApexLexer;
import com.norvadex.lightning.expression.LightningLanguage;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.parser.ApexParser;

import org.jetbrains.annotations.NotNull;

/**
 * Lazily parsed token for the body of a Lightning {!...} expression. The node belongs to Lightning, so
 * its parser definition wraps it in ApexExpressionInjectionPsiElement; its content is parsed with
 * the Apex lexer and parser as one expression, which becomes the node's first child.
 */
public class ApexExpressionInjectionElementType extends ILazyParseableElementType {
    public ApexExpressionInjectionElementType() {
        super("APEX_EXPRESSION_INJECTION", LightningLanguage.INSTANCE);
    }

    @Override
    protected ASTNode doParseContents(@NotNull ASTNode chameleon, @NotNull PsiElement psi) {
        // The builder reads this node's own chars with the Apex lexer, not the Lightning lexer.
        PsiBuilder builder = PsiBuilderFactory.getInstance().
                createBuilder(psi.getProject(), chameleon, new ApexLexer(), ApexLanguage.INSTANCE, chameleon.getChars());
        // The root built for EXPRESSION is dropped; its children, starting with the first, become
        // the content of this lazy node.
        return new ApexParser().parse(ApexElementTypeHolder.EXPRESSION, builder).getFirstChildNode();
    }
}
