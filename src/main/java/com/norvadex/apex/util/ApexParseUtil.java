/*
 * Parses a piece of Apex source as one chosen grammar construct and returns the PSI element only
 * if the parse is clean and the element has the expected class. A standalone PsiBuilder is built
 * over the text and the generated parser runs its light parse for the requested element type. The
 * built tree is then read under a read action and wrapped by the element factory.
 */
package com.norvadex.apex.util;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.lexer.ApexLexer;
import com.norvadex.apex.parser.ApexParserDefinition;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.parser.ApexParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexParseUtil {
    @Nullable
    public static <T> T parseFromString(@NotNull String text,
                                        IElementType type,
                                        Class<T> expectedClass) {
        //Create a PsiBuilder over the given text

        PsiBuilder psiBuilder = new PsiBuilderImpl(null, null, new ApexParserDefinition(), new ApexLexer(), null,
                text, null, null);

        //Parse different specific language constructs into a CompositeElement PSI

        ApexParser parser = new ApexParser();
        // The requested element type is passed as the root, so the whole text is parsed as that
        // construct.
        parser.parseLight(type, psiBuilder);

        //Get and return the PSI element matched from parsing

        ASTNode root = ReadAction.compute(psiBuilder::getTreeBuilt);
        PsiElement psiResult = ApexElementTypeHolder.Factory.createElement(root);
        if(psiResult != null) {
            // Any error element anywhere in the result, or a PSI class other than the expected
            // one, yields null instead of a partial element.
            if(PsiTreeUtil.hasErrorElements(psiResult) || !expectedClass.isInstance(psiResult)) {
                return null;
            } else {
                @SuppressWarnings("unchecked") final T result = (T) psiResult;
                return result;
            }
        } else {
            return null;
        }
    }
}
