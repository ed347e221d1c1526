/*
 * Base PSI element for an implements clause that binds ApexClauseBase to ApexImplementsClauseStub.
 * It gets type resolution from ApexClauseBase and offers constructors for both the AST path and
 * the stub path.
 */
package com.norvadex.apex.psi.impl.clauses;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.stubs.impl.clauses.ApexImplementsClauseStub;

import org.jetbrains.annotations.NotNull;

abstract  public class ApexImplementsClauseBase extends ApexClauseBase<ApexImplementsClauseStub> {
                       	public ApexImplementsClauseBase(@NotNull ASTNode node) {
    super(node);
}

    public ApexImplementsClauseBase(@NotNull ApexImplementsClauseStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public String toString() {
        return "PsiApexImplementsClause:" + getText();
    }
}
