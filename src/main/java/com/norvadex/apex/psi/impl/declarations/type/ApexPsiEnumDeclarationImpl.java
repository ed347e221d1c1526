/*
 * Provides the stub-backed PSI element for an Apex enum declaration. Its members are the declared
 * literals, read from the stub or the tree, followed by the methods every enum gets implicitly.
 * Methods come only from ImplicitEnumMethodsHelper.
 */
package com.norvadex.apex.psi.impl.declarations.type;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.psi.impl.resolve.helpers.ImplicitEnumMethodsHelper;
import com.norvadex.apex.stubs.impl.declarations.type.ApexEnumDeclarationStub;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ApexPsiEnumDeclarationImpl
		extends ApexPsiTypeDeclarationImpl<ApexEnumDeclarationStub> implements ApexPsiEnumDeclaration, ApexPsiTypeDeclarationImpl.TypeTokens {
	public ApexPsiEnumDeclarationImpl(
			@NotNull ApexEnumDeclarationStub stub, @NotNull IStubElementType nodeType) {
		super(stub, nodeType);
	}

	public ApexPsiEnumDeclarationImpl(@NotNull ASTNode node) {
		super(node);
	}

	@Override
	@NotNull
	public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
		// Literals come first and the implicit methods follow, so callers see the literals at the
		// front of the list.
		List<ApexPsiMemberDeclaration> members = new ArrayList<>();
		members.addAll(
				asListIfNotNull(getStubOrPsiChildren(LITERALS, ApexPsiEnumLiteral.LITERAL_ARRAY_FACTORY)));
		members.addAll(getMethods());
		return members;
	}

	@Override
	@NotNull
	public List<ApexPsiMethodDeclaration> getMethods() {
		// Builds a new helper on each call, so each call produces a fresh list of implicit method
		// elements for this enum.
		ImplicitEnumMethodsHelper helper = new ImplicitEnumMethodsHelper(this);
		return helper.getImplicitPsiMethods(this.getProject());
	}

	@Override
	public String toString() {
		return "PsiApexEnum:" + getName();
	}
}
