/*
 * Adds missing braces to an if statement. First, an else keyword with no branch after it gets "{}"
 * appended. Next, unless the then-branch shares the if's line while a condition exists, braces are
 * placed after the condition's ")". The existing then-branch is wrapped in "{" and "}" when there
 * is also an else branch; otherwise "{}" is inserted right after ")". Nothing past the else step
 * happens when the condition has no ")".
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.ASTNode;
import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexElseStatement;
import com.norvadex.gen.apex.psi.ApexIfStatement;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;

import org.jetbrains.annotations.NotNull;

public class ApexMissingIfBranchesFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) {
        if (!(psiElement instanceof ApexIfStatement))
            return;

        Document doc = editor.getDocument();
        ApexIfStatement ifStatement = (ApexIfStatement) psiElement;

        ApexBlockElement thenBranch = ifStatement.getBlockElement();
        ApexElseStatement elseStatement = ifStatement.getElseStatement();
        ApexBlockElement elseBranch = elseStatement != null ? elseStatement.getBlockElement() : null;

        if (elseBranch == null && elseStatement != null) {
            PsiElement elseCandidate = elseStatement.getFirstChild();
            // Whitespace before the keyword is skipped, so that a leading ELSE token triggers the
            // insertion.
            while (elseCandidate instanceof PsiWhiteSpace)
                elseCandidate = elseCandidate.getNextSibling();
            if (elseCandidate != null && elseCandidate.getNode().getElementType() == ApexElementTypeHolder.ELSE) {
                // This edit lies after the condition and then-branch, so the offsets read from the
                // PSI below still point at the right places.
                doc.replaceString(elseCandidate.getTextRange().getEndOffset(), elseCandidate.getTextRange().getEndOffset(), "{}");
            }
        }

        boolean transformingOneLiner = false;
        ApexParenthesizedExpression condition = ifStatement.getParenthesizedExpression();

        // A then-branch already on the if's line is kept as written when the statement has a
        // condition.
        if (thenBranch != null && ApexSmartEnterUtils.startLine(editor, thenBranch) == ApexSmartEnterUtils.startLine(editor, ifStatement)) {
            if (condition != null)
                return;
            else
                transformingOneLiner = true;
        }


        // Without a closing ")" there is no anchor for the braces, so nothing more is done.
        ASTNode rParenth = condition != null ? TreeUtil.findChildBackward(condition.getNode(), ApexElementTypeHolder.RPAREN) : null;
        if (rParenth == null)
            return;

        if ((elseBranch != null || transformingOneLiner) && thenBranch != null) {
            // Wrap the existing then-branch in braces
            doc.replaceString(rParenth.getTextRange().getEndOffset(), rParenth.getTextRange().getEndOffset(), "{");
            // The PSI ranges still describe the text before "{" was added, so the then-branch now
            // ends one character later. A branch ending at 50 gets "}" at 51.
            doc.replaceString(thenBranch.getTextRange().getEndOffset() + 1, thenBranch.getTextRange().getEndOffset() + 1, "}");
        } else {
            doc.replaceString(rParenth.getTextRange().getEndOffset(), rParenth.getTextRange().getEndOffset(), "{}");
        }
    }
}
