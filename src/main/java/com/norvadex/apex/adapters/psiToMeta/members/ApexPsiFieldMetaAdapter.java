/*
 * Pairs a whole field declaration with one of its declarators: type and owner come from the
 * declaration through the base adapter, while the name comes from the declarator.
 */
package com.norvadex.apex.adapters.psiToMeta.members;

import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPsiFieldMetaAdapter extends ApexPsiFieldBaseMetaAdapter<ApexPsiFieldDeclaration> implements MetaApexField {
    @NotNull
    private final ApexPsiFieldDeclarator myPsiDeclarator;

    public ApexPsiFieldMetaAdapter(@NotNull ApexPsiFieldDeclaration psiWhole, @NotNull ApexPsiFieldDeclarator psiDeclarator) {
        super(psiWhole);
        myPsiDeclarator = psiDeclarator;
    }

    @Nullable
    @Override
    public String getName() {
        // Reading the name from the declarator means adapters sharing one declaration but holding
        // different declarators report different names.
        return myPsiDeclarator.getName();
    }
}
