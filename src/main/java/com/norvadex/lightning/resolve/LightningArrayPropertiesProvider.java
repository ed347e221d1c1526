/*
 * Adds an implicit Integer-typed length property to list-valued qualifiers inside Lightning
 * expressions, so that 'items.length' resolves and completes. isAvailableFor needs a qualifier
 * type, checks the expression context, and converts the PSI type declaration to its meta type
 * before testing whether it is a list. getMembers then returns one anonymous typed member named
 * length per call.
 */
package com.norvadex.lightning.resolve;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.documentation.ApexDocumentationProvider;
import com.norvadex.apex.ide.highlight.ApexSyntaxHighlighterColors;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.resolve.BaseTypedElementImplicitMembersProvider;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.lightning.LightningPatterns;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningArrayPropertiesProvider extends BaseTypedElementImplicitMembersProvider {

	@Override
	protected boolean isAvailableFor(@NotNull PsiReference refUnderCaret, @Nullable ApexPsiTypeDeclaration qualifierType) {
		ApexPsiEntityReference entityReference = ObjectUtils.tryCast(refUnderCaret, ApexPsiEntityReference.class);
		// Without a qualifier there is no collection to take a length from, so a bare 'length'
		// gets nothing from this provider.
		if (qualifierType == null)
			return false;
		return LightningPatterns.isInsideLightningExpression().accepts(entityReference) &&
				NewBuiltinMetaManager.isList(ApexPsiMetaAdapterManager.getInstance(refUnderCaret.getElement().getProject()).adoptType(qualifierType));
	}

	@NotNull
	@Override
	protected List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable ApexPsiTypeDeclaration qualifierType) {
		Project project = refUnderCaret.getElement().getProject();
		// The anonymous member captures project, which getQuickDocInfo reuses to look up the
		// Integer type again.
		return Collections.singletonList(new ImplicitMembersProvider.TypedMember(NewPrimitiveMetaManager.getInstance(project).INTEGER(), project) {
			private static final String VALUE = "length";

			@NotNull
			@Override
			public String getName() {
				return VALUE;
			}

			@NotNull
			@Override
			public PsiElement getNavigationElement() {
				// Navigation stays on this synthetic member, since length has no declaration in
				// source.
				return this;
			}

			@Nullable
			@Override
			public String getQuickDocInfo() {
				// generateDeclarationHrefs turns the Integer qualified name into documentation
				// links, and a newline separates the property and type lines.
				return "<b>Property: </b>length\n<b>Type : </b>" + ApexDocumentationProvider.generateDeclarationHrefs(NewPrimitiveMetaManager.getInstance(project).INTEGER().getQualifiedName());
			}

			@Nullable
			@Override
			public TextAttributesKey getTextAttributesKey() {
				return ApexSyntaxHighlighterColors.INSTANCE_FIELD;
			}

			@NotNull
			@Override
			public LookupElement getLookupElement() {
				// No explicit priority is attached here, unlike the globalId entry.
				return LookupElementBuilder.create(getName())
						.bold()
						.withTypeText(getTypeClassName());
			}
		});
	}

}
