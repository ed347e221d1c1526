/*
 * Resolves a type name to a MetaApexType lazily and keeps the result in the IntelliJ cached-value
 * store of a UserDataHolder. The name and manager are set after construction through setName and
 * setManager. getValue asks the manager's project for its CachedValuesManager and looks the type
 * up by name when the cache is empty. The cache is dropped whenever the PSI modification count
 * changes.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CachedTypeRef implements MetaRef<MetaApexType> {
    private static final Logger LOG = Logger.getInstance(CachedTypeRef.class);

    /**
     * Holder and key together pick the cache slot. Instances sharing both would share one cached
     * type.
     */
    private final UserDataHolder myHolder;
    private final Key<CachedValue<MetaApexType>> myKey;
    private RootMetaManager myMetaManager;
    private String myTypeName;

    public CachedTypeRef(UserDataHolder holder, @NotNull Key<CachedValue<MetaApexType>> key) {
        myHolder = holder;
        myKey = key;
    }

    @Override
    public void setManager(@NotNull RootMetaManager manager) {
        this.myMetaManager = manager;
    }

    @Override
    public String getName() {
        return myTypeName;
    }

    @Override
    public void setName(String typeName) {
        myTypeName = typeName;
    }

    @Nullable
    @Override
    public MetaApexType getValue() {
        // setManager must run before this line, since the project is taken from the manager before
        // the lambda's assertion is reached.
        CachedValuesManager valuesManager = CachedValuesManager.getManager(myMetaManager.getProject());
        // The cache slot is chosen by holder and key, not by name. Calling setName after a lookup
        // keeps the old result until the modification count changes. The trailing false is the
        // trackValue flag of getCachedValue.
        return valuesManager.getCachedValue(myHolder, myKey, () -> {
            LOG.assertTrue(myMetaManager != null, "MetaManager is not set for CachedTypeRef " + getName());
            MetaApexType type = myMetaManager.findTypeByName(myTypeName);
            // A null type is cached as well, so a failed lookup is not retried until PSI changes.
            return CachedValueProvider.Result.create(type, PsiModificationTracker.MODIFICATION_COUNT);
        }, false);
    }
}
