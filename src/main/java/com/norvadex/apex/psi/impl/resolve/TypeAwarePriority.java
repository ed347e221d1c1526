/*
 * Ranks completion candidates by how well their type fits the types expected at the reference. The
 * constructor builds an expected-types provider for that reference, and getAppropriateTypes asks
 * it once and caches the answer. adjustPriority then checks a candidate against those types.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeAwarePriority {

    private final ApexPsiMetaAdapterManager myAdapterManager;
    private final ApexExpectedTypesProvider myExpectedTypesProvider;

    /**
     * Stays null until getAppropriateTypes first runs, then holds the provider's result for the
     * life of this object.
     */
    private Collection<MetaApexType> myAppropriateTypes;

    public TypeAwarePriority(@NotNull ApexPsiReference owner) {
        myAdapterManager = ApexPsiMetaAdapterManager.getInstance(owner.getProject());
        myExpectedTypesProvider = new ApexExpectedTypesProvider(owner, myAdapterManager);
    }

    @NotNull
    public Collection<MetaApexType> getAppropriateTypes() {
        if(myAppropriateTypes == null){
            myAppropriateTypes = myExpectedTypesProvider.getExpectedTypes();
        }
        return myAppropriateTypes;
    }

    /**
     * A null or unadoptable candidate, or one matching no expected type, keeps basePriority.
     * Expected types are visited in order and the first decision wins: an assignable type gives
     * basePriority + 2000 (5 becomes 2005), while a non-assignable one seen first returns a fixed
     * 100 for VOID.
     */
    public Double adjustPriority(@Nullable ApexPsiTypeDeclaration lookupType, double basePriority) {
        MetaApexType metaLookupType = lookupType != null ? myAdapterManager.adoptType(lookupType) : null;

        if(metaLookupType == null){
            return basePriority;
        }

        for (MetaApexType nextFromAppropriate : getAppropriateTypes()) {
            if(nextFromAppropriate.isAssignableFrom(metaLookupType)){
                return basePriority + 2000d;
            }else if(
                NewPrimitiveMetaManager.getInstance(lookupType.getProject()).VOID() == lookupType){
                return 100d;
            }
        }
        return basePriority;
    }

}
