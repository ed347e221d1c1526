/*
 * Provides the stub-backed PSI element for an Apex interface declaration. Parent interfaces come
 * from the extends clause, resolved to interface declarations only. Its members are exactly its
 * declared methods, read through the INTERFACE_METHODS token set from the stub or the tree.
 * Inheritance checks use the same shared utility as classes.
 */
package com.norvadex.apex.psi.impl.declarations.type;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.psi.impl.util.ApexInheritanceImplUtil;
import com.norvadex.apex.stubs.impl.declarations.type.ApexInterfaceDeclarationStub;
import com.norvadex.gen.apex.psi.ApexExtendsClause;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ApexPsiInterfaceDeclarationImpl
		extends ApexPsiTypeDeclarationImpl<ApexInterfaceDeclarationStub>
		implements ApexPsiInterfaceDeclaration, ApexPsiTypeDeclarationImpl.TypeTokens {

	public ApexPsiInterfaceDeclarationImpl(
			@NotNull ApexInterfaceDeclarationStub stub, @NotNull IStubElementType nodeType) {
		super(stub, nodeType);
	}

	public ApexPsiInterfaceDeclarationImpl(@NotNull ASTNode node) {
		super(node);
	}

	@Override
	@NotNull
	public List<ApexPsiInterfaceDeclaration> getExtendedTypes() {
		// An interface may extend several interfaces, so every resolved interface is returned, not
		// just the first.
		ApexExtendsClause extendsClause = this.getExtendsClause();
		// Without an extends clause the result is an empty list, never null.
		return extendsClause == null
				? Collections.emptyList()
				: extendsClause.getResolvedTypes(ApexPsiInterfaceDeclaration.class);
	}

	protected abstract ApexExtendsClause getExtendsClause();

	@Override
	public boolean isInheritor(@NotNull ApexPsiTypeDeclaration baseClass, boolean checkDeep) {
		// checkDeep is passed through unchanged to the shared utility, which decides between
		// direct and transitive checks.
		return ApexInheritanceImplUtil.isInheritor(this, baseClass, checkDeep);
	}

	@Override
	@NotNull
	public List<ApexPsiMethodDeclaration> getDeclaredMethods() {
		return asListIfNotNull(getStubOrPsiChildren(INTERFACE_METHODS,
				ApexPsiMethodDeclaration.METHOD_ARRAY_FACTORY));
	}

	@Override
	@NotNull
	public List<ApexPsiMethodDeclaration> getOwnMembers() {
		// Interfaces expose only methods as members, so the member list and the declared-method
		// list are identical.
		return getDeclaredMethods();
	}

	@Override
	public String toString() {
		return "PsiApexInterface:" + getName();
	}
}
