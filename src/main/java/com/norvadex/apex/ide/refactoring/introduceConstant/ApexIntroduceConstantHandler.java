/*
 * Entry handler for the Apex "introduce constant" refactoring. It tells the shared introduce base
 * that the new name is a CONSTANT, and it builds an ApexIntroduceConstantOperation for the chosen
 * expression. One overload also passes a target block. A null replace-all flag is passed on
 * unchanged to the operation.
 */
package com.norvadex.apex.ide.refactoring.introduceConstant;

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

public class ApexIntroduceConstantHandler extends ApexIntroduceHandlerBase<ApexExpression> {
	/**
	 * The localized title also serves as the in-place introducer's action name.
	 */
	public static final String TITLE = RefactoringBundle.message("introduce.constant.title");

	@Override
	@NotNull
	protected ApexVariableKind getVariableKind() {
		return ApexVariableKind.CONSTANT;
	}

	@NotNull
	@Override
	protected ApexInvokedIntroduceOperationBase getInvokedOperation(@NotNull Project project, @NotNull Editor editor, @NotNull ApexExpression chosenElement, @Nullable Boolean replaceAllOccurrences) {
		return new ApexIntroduceConstantOperation(project, editor, chosenElement, replaceAllOccurrences);
	}

	@NotNull
	@Override
	protected ApexInvokedIntroduceOperationBase getInvokedOperation(@NotNull Project project, @NotNull Editor editor, @NotNull ApexExpression chosenElement, @NotNull ApexBlock targetBlock, @Nullable Boolean replaceAll) {
		return new ApexIntroduceConstantOperation(project, editor, chosenElement, targetBlock, replaceAll);
	}
}
