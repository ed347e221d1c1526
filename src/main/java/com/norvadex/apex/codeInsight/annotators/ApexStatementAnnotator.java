/*
 * Reports semantic errors in Apex statements as the PSI visitor reaches them. It flags break and
 * continue outside loops, and non-Boolean conditions in if, while, do-while and classic for
 * headers. It also flags catch parameters and thrown values whose type is not an exception,
 * foreach loops over non-collections or with a mismatched loop variable, and expression statements
 * that have no effect. Each visit method reads the element's child PSI, then infers or adopts a
 * MetaApexType through the inherited helpers, and calls createErrorAnnotation when the check
 * fails. Incomplete code, where a child expression or type is null, is mostly skipped rather than
 * reported.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexVariableTypeFix;
import com.norvadex.apex.ide.util.ApexErrorUtil;
import com.norvadex.apex.psi.ApexPsiNewInstanceExpression;
import com.norvadex.apex.psi.impl.util.MetaApexTypeUtil;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexBreakStatement;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexCatchBlock;
import com.norvadex.gen.apex.psi.ApexContinueStatement;
import com.norvadex.gen.apex.psi.ApexDoWhileStatement;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexForStatement;
import com.norvadex.gen.apex.psi.ApexForeachForControl;
import com.norvadex.gen.apex.psi.ApexIfStatement;
import com.norvadex.gen.apex.psi.ApexNormalForControl;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexPostfixExpression;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.apex.psi.ApexThrowStatement;
import com.norvadex.gen.apex.psi.ApexWhileStatement;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexStatementAnnotator extends ApexAnnotatingVisitor {

	@Override
	public void visitContinueStatement(@NotNull ApexContinueStatement statement) {
		// Any enclosing for, while or do-while ancestor is enough, so the loop need not be the
		// direct parent of the statement.
		if (isInsideLoop(statement)) return;
		createErrorAnnotation(statement,
				ApexErrorMessages.getText("continue.outside.of.loop"));
	}

	@Override
	public void visitBreakStatement(@NotNull ApexBreakStatement statement) {
		if (isInsideLoop(statement)) return;
		createErrorAnnotation(statement,
				ApexErrorMessages.getText("break.outside.of.loop"));
	}

	@Override
	public void visitIfStatement(@NotNull ApexIfStatement ifStatement) {

		ApexParenthesizedExpression parenthesizedExpr =
				ifStatement.getParenthesizedExpression();
		ApexExpression ifConditionalExpr =
				parenthesizedExpr != null ? parenthesizedExpr.getExpression()
						: null;
		if (ifConditionalExpr == null) return;

		// Types are compared by identity with the BOOLEAN object of the primitives manager, so any
		// other inferred type object is reported on the condition expression itself.
		if (getPrimitivesManager(ifStatement).BOOLEAN() != getInferredTypeFrom(ifConditionalExpr)) {
			createErrorAnnotation(ifConditionalExpr,"Condition expression must be of type Boolean");
		}
	}

	@Override
	public void visitCatchBlock(@NotNull ApexCatchBlock catchBlock) {
		ApexParameter catchParam = catchBlock.getParameter();
		if (catchParam == null) return;

		// The catch type is adopted from the parameter's declared type element rather than
		// inferred, and a null result makes the helper stay silent.
		MetaApexType catchType =
				getPsiMetaAdapter(catchBlock).adoptType(catchParam.getType());
		createErrorForNonExceptionType(catchType, catchParam);
	}

	@Override
	public void
	visitThrowStatement(@NotNull ApexThrowStatement throwStatement) {
		ApexExpression throwExpr = throwStatement.getExpression();
		if (throwExpr == null) return;

		// For throw, the type comes from inference on the thrown expression, so throwing a
		// variable checks the variable's type.
		createErrorForNonExceptionType(getInferredTypeFrom(throwExpr),
				throwExpr);
	}

	@Override
	public void visitNormalForControl(@NotNull ApexNormalForControl normalForControl) {
		// The middle expression of a classic for header is the loop condition, and the error
		// covers the whole control rather than just that expression.
		MetaApexType normalForType =
				getInferredTypeFrom(normalForControl.getExpression());
		if (normalForType != getPrimitivesManager(normalForControl).BOOLEAN()) {
			createErrorAnnotation(normalForControl,
					"Loop condition must be of type Boolean");
		}
	}

	@Override
	public void visitForeachForControl(@NotNull ApexForeachForControl foreachControl) {

		ApexExpression foreachExpr = foreachControl.getExpression();
		MetaApexType forEachType = getInferredTypeFrom(foreachExpr);
		// A composite type is narrowed to its templated-class part so the collection checks below
		// see the List or Set directly. If it has none, or inference failed, the loop is not
		// checked.
		if (forEachType instanceof MetaCompositeType) {
			forEachType =
					((MetaCompositeType) forEachType).findPartOfType(MetaApexTemplatedClass.class);
		}
		if (forEachType == null) return;

		MetaApexType collectionTypeParameter =
				calculateCollectionTypeParameter(forEachType);
		// Null here means the iterated type is not a templated class or is a Map, so iterating a
		// Map<Id, Account> or a String is reported.
		if (collectionTypeParameter == null) {
			createErrorAnnotation(foreachExpr,
					"Loop must iterate over a collection type: " + forEachType.getName());
			return;
		}

		ApexParameter parameter = foreachControl.getParameter();
		MetaApexType parameterType =
				getPsiMetaAdapter(parameter).adoptType(parameter.getType());
		// An unresolved loop-variable type skips the assignability check instead of reporting a
		// mismatch.
		if (parameterType == null) return;

		// A SOQL foreach may take a whole List per iteration, e.g. for (List<Account> batch :
		// [SELECT Id FROM Account]). The batch list's element type is then compared with the
		// query's element type, and a match ends the check.
		boolean listAsForEachParamForSOQL =
				foreachExpr instanceof ApexSoqlExpression &&
						NewBuiltinMetaManager.isList(parameterType);
		if (listAsForEachParamForSOQL) {
			MetaApexType paramCollectionType =
					calculateCollectionTypeParameter(parameterType);
			if (paramCollectionType != null &&
					paramCollectionType.isAssignableFrom(collectionTypeParameter)) {
				return;
			}
		}

		// This is reached for ordinary loops and for SOQL batch loops whose list element type did
		// not match. The fix rewrites the parameter's declared type to the collection element
		// type.
		if (!parameterType.isAssignableFrom(collectionTypeParameter)) {
			Annotation error = createErrorAnnotation(foreachControl,"Loop variable must be of type " +
					collectionTypeParameter.getName());
			registerFix(error,
					new ApexVariableTypeFix(parameter, collectionTypeParameter),
					foreachControl);
		}
	}

	@Override
	public void visitWhileStatement(@NotNull ApexWhileStatement whileStatement) {
		// While and do-while share one helper that reports on the condition expression inside the
		// parentheses.
		checkConditionalExprHasBooleanType(whileStatement.getParenthesizedExpression());
	}

	@Override
	public void visitDoWhileStatement(@NotNull ApexDoWhileStatement doWhileStatement) {
		checkConditionalExprHasBooleanType(doWhileStatement.getParenthesizedExpression());
	}

	@Override
	public void visitExpressionStatement(@NotNull ApexExpressionStatement expressionStatement) {
		//skip blocks that already contain syntax errors
		ApexBlockElement blockElement =
				PsiTreeUtil.getParentOfType(expressionStatement,
						ApexBlockElement.class);
		if (blockElement != null &&
				PsiTreeUtil.hasErrorElements(blockElement)) {
			return;
		}
		checkNotAStatement(expressionStatement);
	}

	/**
	 * The search walks up from the element's parent through every ancestor, so a break nested in
	 * an if or a block inside a loop passes.
	 */
	public boolean isInsideLoop(PsiElement element) {
		ApexForStatement forStatement =
				PsiTreeUtil.getParentOfType(element,
						ApexForStatement.class);
		if (forStatement != null) return true;

		ApexWhileStatement whileStatement =
				PsiTreeUtil.getParentOfType(element,
						ApexWhileStatement.class);
		if (whileStatement != null) return true;

		ApexDoWhileStatement doWhileStatement =
				PsiTreeUtil.getParentOfType(element,
						ApexDoWhileStatement.class);
		return doWhileStatement != null;
	}

	/**
	 * Only assignments, prefix and postfix increments or decrements, method calls and new-instance
	 * expressions may stand alone. For example, x = 1; and i++; pass, while a + b; is reported.
	 */
	public void checkNotAStatement(ApexExpressionStatement expressionStatement) {
		ApexExpression expression = expressionStatement.getExpression();
		boolean isTrue =
				expression instanceof ApexAssignmentExpression ||
						expression instanceof ApexPostfixExpression ||
						expression instanceof ApexPrefixExpression ||
						expression instanceof ApexCallMethodExpression ||
						expression instanceof ApexPsiNewInstanceExpression;
		// if true, we do not report any error
		if (isTrue) return;

		// The check is skipped when any reference inside the expression is unresolved, so only
		// resolved expressions get this error.
		if (ApexErrorUtil.containsUnresolvedReferences(expression)) return;
		createErrorAnnotation(expression,
				ApexErrorMessages.getText("ApexStatementAnnotator.not.a.statement"));
	}

	private void createErrorForNonExceptionType(@Nullable MetaApexType type,
	                                            @NotNull PsiElement errorElement) {

		// A null type means resolution or inference failed, and no error is raised then.
		if (type == null) return;

		if (!MetaApexTypeUtil.isException(type)) {
			createErrorAnnotation(errorElement,"Invalid exception type: " + type.getName());
		}
	}

	private void
	checkConditionalExprHasBooleanType(@Nullable ApexParenthesizedExpression whileOrDoWhileExpr) {
		ApexExpression conditionExpr =
				whileOrDoWhileExpr != null ? whileOrDoWhileExpr.getExpression()
						: null;
		if (conditionExpr == null) return;

		// This uses the same identity comparison with BOOLEAN as the if check, with loop wording
		// in the message.
		if (getPrimitivesManager(conditionExpr).BOOLEAN() != getInferredTypeFrom(conditionExpr)) {
			createErrorAnnotation(conditionExpr,"Loop condition must be of type Boolean");
		}
	}

	@Nullable
	private static MetaApexType
	calculateCollectionTypeParameter(@NotNull MetaApexType collectionCandidate) {
		// Only templated classes carry a binding for their element type.
		if (!(collectionCandidate instanceof MetaApexTemplatedClass)) {
			return null;
		}

		MetaApexTemplatedClass forEachTemplatedType =
				(MetaApexTemplatedClass) collectionCandidate;
		MetaApexTemplatedClass unboundInstance =
				forEachTemplatedType.getUnboundInstance();
		// Map is excluded by comparing the unbound generic's name case-insensitively, as Apex
		// names are case-insensitive. For List<Account> or Set<Account>, the binding of T,
		// Account, is returned.
		if (unboundInstance != null &&
				!StringUtil.equalsIgnoreCase("Map",
						unboundInstance.getName())) {
			return forEachTemplatedType.getTemplateBinding().get("T");
		}
		return null;
	}
}
