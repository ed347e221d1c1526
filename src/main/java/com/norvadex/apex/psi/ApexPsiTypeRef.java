package com.norvadex.apex.psi;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;
import com.norvadex.sf.lang.SFTypeRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference whose resolved target is always an Apex type declaration.
 */
public interface ApexPsiTypeRef extends SFTypeRef<ApexPsiTypeDeclaration> {
    /**
     * @return ApexTypeTemplate if referenced type is generic otherwise null
     */
    @Nullable
    ApexTypeTemplate getTypeTemplate();

    /**
     * True if referenced type is array.
     */
    boolean isArray();

    /**
     * Ref text without generic part, e.g. List from 'List<Integer> list'
     */
    @NotNull
    String getRefTextWithoutTemplateParams();
}
