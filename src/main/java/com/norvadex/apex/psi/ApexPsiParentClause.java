/*
 * Lists a clause's parent type references and resolves them to declarations of a requested class.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;

import java.util.List;

public interface ApexPsiParentClause extends PsiElement {
	List<ApexQualifiedTypeRef> getQualifiedTypeRefList();

	<D extends ApexPsiTypeDeclaration> List<D> getResolvedTypes(Class<D> type);
}
