/*
 * Backs the PSI element for an implements clause, which can be built from a parsed AST node or
 * from a stub, and exposes the type references it lists. Apex-aware visitors are routed to their
 * implements-clause callback, while any other visitor gets the inherited handling.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.clauses.ApexImplementsClauseBase;
import com.norvadex.apex.stubs.impl.clauses.ApexImplementsClauseStub;
import com.norvadex.gen.apex.psi.ApexImplementsClause;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexImplementsClauseImpl extends ApexImplementsClauseBase implements ApexImplementsClause {
    public ApexImplementsClauseImpl(ASTNode node)
    {
        super(node);
    }

    /**
     * Used when the element is rebuilt from a stub index entry rather than from parsed source
     * text.
     */
    public ApexImplementsClauseImpl(ApexImplementsClauseStub stub, IStubElementType nodeType){
        super(stub, nodeType);
    }

    public void accept(@NotNull ApexVisitor visitor)
    {
        visitor.visitImplementsClause(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor)
    {
        // Checking the visitor's type first means an ApexVisitor reaches visitImplementsClause
        // instead of the generic element visit.
        if (visitor instanceof ApexVisitor) accept((ApexVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<ApexQualifiedTypeRef> getQualifiedTypeRefList() {
        // Walks the direct AST children rather than stub children, so each implemented interface
        // reference comes back in source order; a clause with no references yields an empty list.
        List<ApexQualifiedTypeRef> result = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexQualifiedTypeRef.class);
        return result;
    }

}
