/*
 * Exposes AuraEnabled auto-property methods of an Apex class as implicit members when that class
 * is the qualifier type of a reference inside Lightning. isAvailableFor admits only entity
 * references in Lightning whose qualifier is a class declaration. getMembers filters the class's
 * own methods with the Visualforce auto-property test plus the AuraEnabled annotation, and wraps
 * each match in an AutoPropertyMember.
 */
package com.norvadex.lightning.resolve;

import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.resolve.BaseTypedElementImplicitMembersProvider;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.visualforce.resolve.AutoPropertyMember;
import com.norvadex.visualforce.resolve.VisualforceAutoPropertyProvider;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningAutoPropertyProvider extends BaseTypedElementImplicitMembersProvider {

	@Override
	public boolean isAvailableFor(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
		ApexPsiEntityReference entityReference = ref instanceof ApexPsiEntityReference ? (ApexPsiEntityReference) ref : null;
		return entityReference != null &&
				LightningUtil.isInsideLightning(entityReference) &&
						qualifierType instanceof ApexPsiClassDeclaration;
	}

	@NotNull
	@Override
	public List<PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable ApexPsiTypeDeclaration qualifierType) {
		ApexPsiClassDeclaration qualifierClass = ObjectUtils.tryCast(qualifierType, ApexPsiClassDeclaration.class);
		// Repeats the class check from isAvailableFor, so that any other qualifier type, including
		// null, yields an empty list.
		if (qualifierClass == null)
			return Collections.emptyList();

		// Both conditions must hold, so a method that passes the auto-property test but lacks
		// AuraEnabled is not offered.
		List<ApexPsiMethodDeclaration> matchingMethods = ContainerUtil.findAll(
				qualifierClass.getOwnMethods(),
				method -> VisualforceAutoPropertyProvider.isAutoPropertyMethod(method) && method.hasAnnotation("AuraEnabled")
		);
		return ContainerUtil.mapNotNull(matchingMethods, AutoPropertyMember::new);
	}

}
