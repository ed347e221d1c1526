/*
 * Offers completion of global variable names inside Visualforce expressions. The constructor
 * registers a basic completion provider for positions within an Apex reference in such an
 * expression. The provider finds the enclosing reference expression. When it is unqualified, it
 * lists the project's component types whose use scope equals getScope(); a qualifier that is
 * itself a reference goes to suggestByQualifier, which adds nothing here. getPlace, getScope and
 * both suggest methods are protected hooks for subclasses.
 */
package com.norvadex.visualforce.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.salesforce.impl.meta.managers.MetaComponentManagerImpl;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponentType;
import com.norvadex.visualforce.VisualforcePatterns;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Provides completion for Global Variable Names (GVN) in Visualforce.
 */
public class VisualforceGlobalVariableNamesCompletionContributor extends CompletionContributor {
	/**
	 * getPlace is called from this constructor, so an overriding getPlace runs before the
	 * subclass's own fields are set and must not rely on them.
	 */
	public VisualforceGlobalVariableNamesCompletionContributor() {
		extend(CompletionType.BASIC, getPlace(), new GlobalVariableNameCompletionProvider());
	}

	protected ElementPattern<PsiElement> getPlace() {
		// The raw cast lets the pattern be returned as ElementPattern<PsiElement>.
		return (ElementPattern) VisualforcePatterns
				.isInsideVisualforceExpression()
				.inside(ApexPatterns.apexReference());
	}

	protected ComponentUseScope getScope() {
		return ComponentUseScope.VISUALFORCE;
	}


	protected void suggestByQualifier(@NotNull CompletionResultSet result, @NotNull ApexReferenceExpression qualifier) {
		// nothing is suggested for qualified references by default
	}

	protected void suggestComponentTypes(@NotNull CompletionResultSet result, @NotNull final List<MetaComponentType> componentTypes) {
		final ComponentUseScope scope = getScope();
		for (MetaComponentType componentType : componentTypes) {
			final String name = componentType.getName();
			// Types without a name or from another use scope are skipped. Each match gets priority
			// 101.0, so it sorts above items with lower priority.
			if (name != null && componentType.getUseScope() == scope) {
				final LookupElement lookupElement = LookupElementBuilder.create(name);
				result.addElement(PrioritizedLookupElement.withPriority(lookupElement, 101.0));
			}
		}
	}

	/**
	 * Non-static, so it calls the outer instance's hooks and subclass overrides take effect.
	 */
	private class GlobalVariableNameCompletionProvider extends CompletionProvider<CompletionParameters> {
		@Override
		protected void addCompletions(@NotNull CompletionParameters parameters,
									  final ProcessingContext context,
									  @NotNull CompletionResultSet result) {
			final PsiElement position = parameters.getPosition();
			final ApexReferenceExpression referenceExpr = PsiTreeUtil.getParentOfType(position, ApexReferenceExpression.class);
			if (referenceExpr == null) {
				return;
			}
			final ApexExpression qualifier = referenceExpr.getQualifier();
			// Any other kind of qualifier expression gets no suggestions.
			if (qualifier != null) {
				if (qualifier instanceof ApexReferenceExpression) {
					suggestByQualifier(result, (ApexReferenceExpression) qualifier);
				}
			} else {
				List<MetaComponentType> componentTypes = MetaComponentManagerImpl.getInstance(position.getProject())
						.getComponentTypes();
				suggestComponentTypes(result, componentTypes);
			}
		}
	}
}
