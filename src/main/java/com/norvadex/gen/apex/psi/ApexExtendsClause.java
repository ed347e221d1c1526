/*
 * Stub-based extends clause that shares ApexPsiParentClause with the implements clause and lists
 * its qualified type references, possibly none.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.ApexPsiParentClause;
import com.norvadex.apex.stubs.impl.clauses.ApexExtendsClauseStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexExtendsClause extends ApexPsiParentClause, StubBasedPsiElement<ApexExtendsClauseStub> {

  @NotNull
  List<ApexQualifiedTypeRef> getQualifiedTypeRefList();

}
