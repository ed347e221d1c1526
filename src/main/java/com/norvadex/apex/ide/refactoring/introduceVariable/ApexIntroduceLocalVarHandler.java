/*
 * Adapts the shared introduce handler to local variables. It reports the LOCAL_VARIABLE kind and
 * builds ApexIntroduceLocalVarOperation instances, either with an explicit target block or without
 * one. A null replaceAllOccurrences is passed through unchanged, and the operation then asks the
 * user which occurrences to replace.
 */
package com.norvadex.apex.ide.refactoring.introduceVariable;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.RefactoringBundle;
import com.norvadex.apex.ide.codeStyle.ApexVariableKind;
import com.norvadex.apex.ide.refactoring.ApexIntroduceHandlerBase;
import com.norvadex.apex.ide.refactoring.ApexInvokedIntroduceOperationBase;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexIntroduceLocalVarHandler extends ApexIntroduceHandlerBase<ApexExpression> {
    /**
     * The operation passes this title to its in-place introducer context.
     */
    public static final String TITLE = RefactoringBundle.message("introduce.variable.title");

    @Override
    @NotNull
    protected ApexVariableKind getVariableKind() {
        return ApexVariableKind.LOCAL_VARIABLE;
    }

    @Override
    @NotNull
    protected ApexInvokedIntroduceOperationBase getInvokedOperation(@NotNull Project project, @NotNull Editor editor, @NotNull ApexExpression chosenElement, @Nullable Boolean replaceAllOccurrences) {
        // Without a target block, the operation works out its own context from the expression.
        return new ApexIntroduceLocalVarOperation(project, editor, chosenElement, replaceAllOccurrences);
    }

    @Override
    @NotNull
    protected ApexInvokedIntroduceOperationBase getInvokedOperation(@NotNull Project project, @NotNull Editor editor, @NotNull ApexExpression chosenElement, @Nullable ApexBlock targetBlock, @Nullable Boolean replaceAllOccurrences) {
        // The given block becomes the operation's context as-is, replacing the automatic trigger
        // or block lookup.
        return new ApexIntroduceLocalVarOperation(project, editor, chosenElement, targetBlock, replaceAllOccurrences);
    }
}
