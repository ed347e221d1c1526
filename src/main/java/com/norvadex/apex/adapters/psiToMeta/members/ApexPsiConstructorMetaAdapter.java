/*
 * Exposes an Apex constructor declaration as a MetaApexConstructor; its parameters and owner come
 * entirely from the shared method base adapter.
 */
package com.norvadex.apex.adapters.psiToMeta.members;

import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;

import org.jetbrains.annotations.NotNull;

public class ApexPsiConstructorMetaAdapter extends ApexPsiMethodBaseMetaAdapter<ApexPsiConstructorDeclaration>
        implements MetaApexConstructor {
    public ApexPsiConstructorMetaAdapter(@NotNull ApexPsiConstructorDeclaration psi) {
        super(psi);
    }
}
