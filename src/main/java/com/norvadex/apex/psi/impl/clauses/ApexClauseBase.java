/*
 * Shared base for parent-type clauses, which can be built from the AST or from a stub.
 * getResolvedTypes turns each qualified type reference in order into a MetaApexType and then back
 * into a PSI type declaration, both through the project's ApexPsiMetaAdapterManager. Only results
 * of the requested declaration class are kept.
 */
package com.norvadex.apex.psi.impl.clauses;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiParentClause;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.stubs.ApexStubBasedPsiElementBase;
import com.norvadex.apex.stubs.impl.clauses.ApexClauseStubBase;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ApexClauseBase<T extends ApexClauseStubBase> extends ApexStubBasedPsiElementBase<T> implements ApexPsiParentClause {

    public ApexClauseBase(@NotNull ASTNode node) {
        super(node);
    }

    public ApexClauseBase(@NotNull T stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }


    @Override
    public <D extends ApexPsiTypeDeclaration> List<D> getResolvedTypes(final Class<D> resolveTypeClass) {
        // The adapter is looked up once per call and shared by every reference in the mapping
        // below.
        final ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(getProject());
        // mapNotNull drops each reference whose mapping returns null, so the list can be shorter
        // than the clause and is empty when nothing resolves.
        return ContainerUtil.mapNotNull(getQualifiedTypeRefList(), new Function<ApexQualifiedTypeRef, D>() {
            @Override
            public D fun(ApexQualifiedTypeRef ref) {
                MetaApexType metaType = adapter.adoptType(ref);
                // A reference that cannot be turned into a meta type is skipped rather than
                // reported.
                if (metaType!=null) {
                    ApexPsiTypeDeclaration psi = adapter.adoptType(metaType);
                    // A declaration of another kind, for example an interface when classes are
                    // requested, is treated like an unresolved one.
                    if (resolveTypeClass.isInstance(psi)) {
                        return resolveTypeClass.cast(psi);
                    }
                }
                return null;
            }
        });
    }
}
