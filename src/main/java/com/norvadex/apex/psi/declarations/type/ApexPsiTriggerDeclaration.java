/*
 * Describes an Apex trigger as a type declaration that can own inner types and exposes its trigger
 * events and related SObject, either of which may be null.
 */
package com.norvadex.apex.psi.declarations.type;

import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexInnerTypesOwner;
import com.norvadex.gen.apex.psi.ApexTriggerEvents;

import org.jetbrains.annotations.Nullable;

public interface ApexPsiTriggerDeclaration extends ApexPsiTypeDeclaration, ApexInnerTypesOwner {
    @Nullable
    ApexTriggerEvents getTriggerEvents();


    @Nullable
    ApexPsiSObject getRelatedSObject();
}
