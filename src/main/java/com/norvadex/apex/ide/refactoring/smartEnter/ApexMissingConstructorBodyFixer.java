/*
 * Completes constructor bodies for smart enter. A constructor without a block gets "{}" appended.
 * For one with a block, the caret is moved inside it, and a closing "}" is inserted when
 * ApexSmartEnterUtils.afterUnmatchedBrace reports true. A field declaration whose type resolves to
 * its own owner is rewritten as a constructor by appending "(){}", and the processor is given the
 * offset just inside the new parentheses.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexMissingConstructorBodyFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        if (psiElement instanceof ApexConstructorDeclaration) {
            ApexConstructorDeclaration constructor = (ApexConstructorDeclaration) psiElement;
            ApexBlock body = constructor.getBlock();
            if (body == null) {
                editor.getDocument().replaceString(constructor.getTextRange().getEndOffset(), constructor.getTextRange().getEndOffset(), "{}");
                return;
            }
            int caretPosition = editor.getCaretModel().getOffset();
            // A caret at or before the block's start would leave typing outside the body, so it
            // moves to just after the block's first character.
            if (caretPosition <= body.getTextRange().getStartOffset())
                editor.getCaretModel().moveToOffset(body.getTextRange().getStartOffset() + 1);
            if (ApexSmartEnterUtils.afterUnmatchedBrace(editor, psiElement.getContainingFile().getFileType())) {
                int bodyEndOffset = body.getTextRange().getEndOffset();
                // When the body text already ends in "}", that brace is not used as the anchor.
                // The new "}" goes after the last block element, or right after the opening brace
                // when the block has no elements.
                if (body.getText().endsWith("}")) {
                    List<ApexBlockElement> bodyElementsList = body.getBlockElementList();
                    if (bodyElementsList.isEmpty())
                        bodyEndOffset = body.getTextRange().getStartOffset() + 1;
                    else {
                        bodyEndOffset = bodyElementsList.get(bodyElementsList.size() - 1).getTextRange().getEndOffset();
                    }
                }
                editor.getDocument().replaceString(bodyEndOffset, bodyEndOffset, "}");
            }
            return;
        } else if (psiElement instanceof ApexFieldDeclaration) {
            // A field whose type is its own class is treated as a constructor missing its parameter list and body
            ApexFieldDeclaration constructorCandidate = (ApexFieldDeclaration) psiElement;
            constructorCandidate.getType();
            if (constructorCandidate.getType().resolveType() == constructorCandidate.getOwner()) {
                editor.getDocument().replaceString(constructorCandidate.getTextRange().getEndOffset(), constructorCandidate.getTextRange().getEndOffset(), "(){}");
                // After "(){}" is appended at end offset E, E + 1 lies between "(" and ")". A
                // field ending at 40 passes 41.
                processor.registerUnresolvedError(constructorCandidate.getTextRange().getEndOffset() + 1);
            }
        }
    }
}
