/*
 * Narrows the general reference contract to types. Its resolve delegate is a type resolve
 * delegate, and the left reference, when present, is itself a type reference.
 */
package com.norvadex.apex.psi;

import com.norvadex.apex.psi.impl.resolve.ApexTypeResolveDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiTypeReference extends ApexPsiReference {

    @NotNull
    @Override
    ApexTypeResolveDelegate getResolveDelegate();

    @Nullable
    @Override
    ApexPsiTypeReference findLeftReference();
}
