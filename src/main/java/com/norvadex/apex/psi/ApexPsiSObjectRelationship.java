/*
 * A field that can also report an SObject type for SOQL, which may be null.
 */
package com.norvadex.apex.psi;

import org.jetbrains.annotations.Nullable;

public interface ApexPsiSObjectRelationship extends ApexPsiSobjectField{
    @Nullable
    ApexPsiSObject getSoqlType();
}
