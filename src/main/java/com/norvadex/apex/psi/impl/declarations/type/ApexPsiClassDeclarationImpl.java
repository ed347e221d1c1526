/*
 * Provides the stub-backed PSI element for an Apex class declaration, answering member,
 * constructor, supertype and interface queries. Field, method, property, member and nested-type
 * lookups go through getStubOrPsiChildren, so they read the stub when one exists and the syntax
 * tree otherwise. Renaming the class also renames constructors that carried the old name.
 * Exception classes, detected by name, gain implicit constructors. A class with no resolvable
 * extends clause reports the Object class as its parent.
 */
package com.norvadex.apex.psi.impl.declarations.type;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.psi.impl.resolve.helpers.ExceptionConstructorsHelper;
import com.norvadex.apex.psi.impl.util.ApexInheritanceImplUtil;
import com.norvadex.apex.stubs.impl.declarations.type.ApexClassDeclarationStub;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexImplementsClause;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiClassDeclarationImpl extends ApexPsiTypeDeclarationImpl<ApexClassDeclarationStub>
		implements ApexPsiClassDeclaration, ApexPsiTypeDeclarationImpl.TypeTokens {

	/**
	 * Member kinds returned by getOwnMembers; constructors are included here, but only those
	 * actually declared.
	 */
	private static final TokenSet ALL_MEMBERS =
			TokenSet.orSet(FIELDS, METHODS, CONSTRUCTORS, PROPERTIES);
	/**
	 * Nested class, interface and enum declarations returned by getInnerDeclaredTypes.
	 */
	private static final TokenSet ALL_TYPES = TokenSet.orSet(CLASSES, INTERFACES, ENUMS);

	public ApexPsiClassDeclarationImpl(
			@NotNull ApexClassDeclarationStub stub, @NotNull IStubElementType nodeType) {
		super(stub, nodeType);
	}

	public ApexPsiClassDeclarationImpl(@NotNull ASTNode node) {
		super(node);
	}

	@Override
	public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
		// Read before the rename, because afterwards getName already returns the new name.
		String oldName = this.getName();
		PsiElement renamedElement = super.setName(newName);
		// A failed rename leaves every constructor untouched.
		if (renamedElement == null) {
			return null;
		}
		// Rename constructors that still carry the old class name
		for (ApexPsiConstructorDeclaration c : this.getConstructors()) {
			String constructorName = c.getName();
			// Matching is exact and case-sensitive: renaming Foo to Bar turns Foo() into Bar(),
			// while a constructor named foo is skipped.
			if (constructorName == null || !constructorName.equals(oldName)) {
				continue;
			}
			c.setName(newName);
		}
		return renamedElement;
	}

	@Override
	public boolean isTest() {
		return hasAnnotation("IsTest");
	}

	@Override
	public boolean isException() {
		// Case-sensitive suffix test, so AuthException qualifies and Authexception does not.
		return StringUtil.endsWith(this.getName(), "Exception");
	}

	@Override
	@NotNull
	public List<ApexPsiFieldDeclaration> getOwnFields() {
		return asListIfNotNull(getStubOrPsiChildren(FIELDS, ApexPsiFieldDeclaration.FIELD_ARRAY_FACTORY));
	}

	@Override
	@NotNull
	public List<ApexPsiPropertyDeclaration> getOwnProperties() {
		return asListIfNotNull(
				getStubOrPsiChildren(PROPERTIES, ApexPsiPropertyDeclaration.PROPERTY_ARRAY_FACTORY));
	}

	@Override
	@NotNull
	public List<ApexPsiTypeDeclaration> getInnerDeclaredTypes() {
		return asListIfNotNull(
				this.<ApexPsiTypeDeclaration>getStubOrPsiChildren(
						ALL_TYPES, ApexPsiTypeDeclaration.TYPE_ARRAY_FACTORY));
	}

	@Override
	@NotNull
	public List<ApexPsiMethodDeclaration> getOwnMethods() {
		return asListIfNotNull(getStubOrPsiChildren(METHODS, ApexPsiMethodDeclaration.METHOD_ARRAY_FACTORY));
	}

	@Override
	@NotNull
	public List<ApexPsiMemberDeclaration> getOwnMembers() {
		// Implicit exception constructors from getConstructors are not part of this list.
		return asListIfNotNull(getStubOrPsiChildren(ALL_MEMBERS, ApexPsiMemberDeclaration.ARRAY_FACTORY));
	}

	@Override
	@NotNull
	public List<ApexPsiConstructorDeclaration> getConstructors() {
		// Collects direct child constructor nodes from the tree rather than the stub, then copies
		// them into a mutable list so the helper can append to it.
		List<ApexPsiConstructorDeclaration> constructors =
				new ArrayList<>(PsiTreeUtil.getChildrenOfTypeAsList(this, ApexPsiConstructorDeclaration.class));
		if (isException()) {
			Project project = this.getProject();
			// Adds the constructors an exception class inherits without declaring them.
			ExceptionConstructorsHelper helper = new ExceptionConstructorsHelper(this);
			helper.appendImplicitlyInheritedToPsi(constructors, project);
		}
		return constructors;
	}

	@Override
	@Nullable
	public ApexPsiClassDeclaration getSuperClass() {
		// An extends clause that resolves to no class yields null here, so the method falls back
		// to Object below.
		ApexPsiClassDeclaration classDecl = getSuperFromExtendsClause();
		if (classDecl != null) {
			return classDecl;
		}

		String name = this.getName();
		// Case-insensitive, so OBJECT and Void also count as hierarchy roots that have no parent.
		boolean isObject =
				("Object".equalsIgnoreCase(name) || "void".equalsIgnoreCase(name));
		if (isObject) {
			return null;
		}

		// implicit parent for everything except Object and void is the Object class
		Project project = this.getProject();
		ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);
		// Wraps the Object class's metadata as a class declaration.
		return adapter.adoptClass(NewPrimitiveMetaManager.getInstance(project).OBJECT());
	}

	@Nullable
	private ApexPsiClassDeclaration getSuperFromExtendsClause() {
		ApexExtendsClause extendsClause = this.getExtendsClause();
		// Only the first resolved class is used, even when the clause resolves to several.
		return extendsClause != null
				? ContainerUtil.getFirstItem(extendsClause.getResolvedTypes(ApexPsiClassDeclaration.class))
				: null;
	}

	@Override
	@NotNull
	public List<ApexPsiInterfaceDeclaration> getInterfaces() {
		ApexImplementsClause implementsClause = this.getImplementsClause();
		// A class without an implements clause reports an empty list instead of null.
		return implementsClause == null
				? Collections.emptyList()
				: implementsClause.getResolvedTypes(ApexPsiInterfaceDeclaration.class);
	}

	@Override
	public boolean isInheritor(@NotNull ApexPsiTypeDeclaration baseClass, boolean checkDeep) {
		return ApexInheritanceImplUtil.isInheritor(this, baseClass, checkDeep);
	}

	public abstract ApexExtendsClause getExtendsClause();

	@Override
	public String toString() {
		return "PsiApexClass:" + getName();
	}

	public abstract ApexImplementsClause getImplementsClause();
}
