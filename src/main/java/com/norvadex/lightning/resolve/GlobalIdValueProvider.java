/*
 * Offers one implicit member, globalId, to unqualified references inside Lightning expressions.
 * isAvailableFor checks what precedes the reference and where it sits, and getMembers then returns
 * a new GlobalId member. That member is typed as the platform ID primitive and supplies its own
 * name, quick documentation, highlighting and completion entry.
 */
package com.norvadex.lightning.resolve;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.highlight.ApexSyntaxHighlighterColors;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.lightning.LightningPatterns;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.sf.lang.resolve.SFResolveHelper;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GlobalIdValueProvider implements ImplicitMembersProvider {

	@Override
	public boolean isAvailableFor(@NotNull PsiReference ref, @Nullable PsiElement qualifier) {
		// tryCast gives null, rather than throwing, when the reference is not an
		// ApexPsiEntityReference.
		ApexPsiEntityReference entityReference = ObjectUtils.tryCast(ref, ApexPsiEntityReference.class);
		// Comments and whitespace before the reference are skipped, so a dot separated from the
		// name by them still counts as qualification.
		PsiElement prevSibling = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(entityReference, true);
		// globalId is only offered for unqualified references
		if (SFResolveHelper.isDot(prevSibling))
			return false;
		return LightningPatterns.isInsideLightningExpression().accepts(ref);
	}

	@NotNull
	@Override
	public List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
		// A fresh member is built on each call, bound to the project of the element under the
		// caret.
		return Collections.singletonList(new GlobalId(refUnderCaret.getElement().getProject()));
	}

	private static class GlobalId extends TypedMember {

		private static final String NAME = "globalId";

		public GlobalId(@NotNull Project project) {
			super(NewPrimitiveMetaManager.getInstance(project).ID(), project);
		}

		@NotNull
		@Override
		public String getName() {
			return NAME;
		}

		@NotNull
		@Override
		public PsiElement getNavigationElement() {
			// Navigation targets the synthetic member itself rather than a declaration in source.
			return this;
		}

		@Nullable
		@Override
		public String getQuickDocInfo() {
			// The text is HTML, so the example's angle brackets are escaped as entities to show
			// literally in the popup.
			return "To create a unique ID for an HTML element, you can use the <b>globalId</b> as a prefix or suffix for your element.<br><br>" +
					"For example:<br><br><code class=\"plain\">&lt;div id=\"{!globalId + '_footer'}\"&gt;&lt;/div&gt;</code>";
		}

		@Nullable
		@Override
		public TextAttributesKey getTextAttributesKey() {
			return ApexSyntaxHighlighterColors.STATIC_FIELD;
		}

		@NotNull
		@Override
		public LookupElement getLookupElement() {
			// The priority of 101 ranks this entry ahead of lookup elements with a lower priority,
			// and the type text shows the ID type's class name.
			return PrioritizedLookupElement.withPriority(LookupElementBuilder.create(getName()).bold().withTypeText(getTypeClassName()), 101);
		}
	}
}
