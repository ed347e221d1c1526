/*
 * Base PSI element for an extends clause that binds ApexClauseBase to ApexExtendsClauseStub. It
 * gets type resolution from ApexClauseBase and offers constructors for both the AST path and the
 * stub path.
 */
package com.norvadex.apex.psi.impl.clauses;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.stubs.impl.clauses.ApexExtendsClauseStub;

import org.jetbrains.annotations.NotNull;

abstract  public class ApexExtendsClauseBase extends ApexClauseBase<ApexExtendsClauseStub> {
                       	public ApexExtendsClauseBase(@NotNull ASTNode node) {
    super(node);
}

    public ApexExtendsClauseBase(@NotNull ApexExtendsClauseStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public String toString() {
        return "PsiApexExtendsClause:" + getText();
    }
}
