/*
 * Base for managers that each own one namespace. The constructor wraps the namespace name in an
 * inner namespace object, and that object answers type lookups and type listings by calling back
 * into the enclosing manager's findTypeByName and getAllTypes. Subclasses supply the storage and
 * registerType, and the namespace view reflects them without being rebuilt.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.norvadex.salesforce.impl.meta.MetaApexNamespaceBase;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.MetaManager;
import com.norvadex.salesforce.meta.NamespaceMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NamespaceMetaManagerImpl implements NamespaceMetaManager, MetaManager {
    /**
     * Inner (non-static) instance, so it can reach this manager's lookup methods.
     */
    private final MetaApexNamespaceImpl myNamespace;

    public NamespaceMetaManagerImpl(final String namespaceName) {
        myNamespace = new MetaApexNamespaceImpl(namespaceName);
    }

    @Override
    @NotNull
    public MetaApexNamespace getNamespace() {
        return this.myNamespace;
    }

    /**
     * Storage and validation of registered types are left entirely to subclasses.
     */
    public abstract <T extends MetaApexTypeBase> T registerType(final T type);

    @Override
    @Nullable
    public String getNamespaceName() {
        return myNamespace.getName();
    }

    // Namespace view that delegates type lookups to the enclosing manager
    private class MetaApexNamespaceImpl extends MetaApexNamespaceBase {
        public MetaApexNamespaceImpl(final String name) {
            super(name);
        }

        @Override
        @Nullable
        protected MetaApexType findTypeByName(@NotNull final String name) {
            // Resolution goes through the manager each time, so types registered after
            // construction are found.
            return NamespaceMetaManagerImpl.this.findTypeByName(name);
        }

        @NotNull
        @Override
        public Collection<MetaApexType> getTypes() {
            // Returns the manager's collection as is; whether it is live or a copy depends on the
            // subclass.
            return NamespaceMetaManagerImpl.this.getAllTypes();
        }
    }
}
