package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexBlockElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Complete Current Statement for Apex: the fixers close what the statement at the caret leaves open (literals,
 * parentheses, brackets, bodies of classes, methods, constructors and control statements), then the enter step moves
 * into the completed block or starts a new line.
 */
public class ApexSmartEnterProcessor extends SmartEnterProcessorWithFixers {
    public ApexSmartEnterProcessor() {
        // The fixers are kept in this order: literal, bracket and call fixers come before the ones
        // that add missing bodies.
        addFixers(new ApexLiteralFixer(),
                new ApexParenthesizedFixer(),
                new ApexMissingArrayBracketFixer(),
                new ApexMethodCallFixer(),
                new ApexParameterListFixer(),
                new ApexTernaryIfFixer(),
                new ApexWhileConditionFixer(),
                new ApexMissingIfBranchesFixer(),
                new ApexMissingWhileBodyFixer(),
                new ApexMissingForBodyFixer(),
                new ApexMissingTryCatchBodyFixer(),
                new ApexMissingMethodBodyFixer(),
                new ApexMissingConstructorBodyFixer(),
                new ApexMissingClassBodyFixer());
        // The only enter step after fixing is the plain enter processor.
        addEnterProcessors(new ApexPlainEnterProcessor());
    }

    /**
     * The statement the caret is in: the innermost statement of a block around the element before the caret, else the
     * member or type declaration around it.
     */
    @Nullable
    @Override
    protected PsiElement getStatementAtCaret(@NotNull Editor editor, @NotNull PsiFile psiFile) {
        // Walks up from the framework's statement and stops at the file. A caret outside any block
        // or declaration gives null.
        for (PsiElement element = super.getStatementAtCaret(editor, psiFile); element != null && element != psiFile; element = element.getParent()) {
            // The first match on the way up wins, so an inner block is taken over the member or
            // type around it.
            if (element instanceof ApexBlockElement || element instanceof ApexPsiMemberDeclaration || element instanceof ApexPsiTypeDeclaration) {
                return element;
            }
        }
        return null;
    }
}
