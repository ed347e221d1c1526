/*
 * Stub-based implements clause that, like the extends clause, is an ApexPsiParentClause and lists
 * its qualified type references, possibly none.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.ApexPsiParentClause;
import com.norvadex.apex.stubs.impl.clauses.ApexImplementsClauseStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexImplementsClause extends ApexPsiParentClause, StubBasedPsiElement<ApexImplementsClauseStub> {

  @NotNull
  List<ApexQualifiedTypeRef> getQualifiedTypeRefList();

}
