package com.norvadex.apex.codeInsight.annotators;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.lexer.ApexElementTypeSets;

import org.jetbrains.annotations.NotNull;

public class ApexCommentAnnotator extends ApexAnnotatingVisitor {
    @Override
    public void visitComment(PsiComment comment) {
        super.visitComment(comment);
        checkUnclosedComment(comment);
    }

    private void checkUnclosedComment(@NotNull PsiComment comment) {
        if (comment.getTokenType() == ApexElementTypeSets.BLOCK_COMMENT
                && !comment.getText().endsWith("*/")) {
            // TextRange end offsets are exclusive, so a comment spanning offsets 10 to 25 yields
            // the range 24 to 25, which covers its last character.
            final int start = comment.getTextRange().getEndOffset() - 1;
            final int end   = start + 1;
            createErrorAnnotation(new TextRange(start, end),
                    ApexErrorMessages.getText("ApexHighlightVisitor.check.unclosed.comment"));
        }
    }
}
