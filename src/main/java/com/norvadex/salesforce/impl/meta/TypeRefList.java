package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.CachedValue;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper for CacheTypeRef list. Add facility to work with names and resolved types.
 * List implements equality as a set of types (elements order is ignored)
 *
 * @param <Type> the class of supertype of REFERENCED type
 */
public class TypeRefList<Type> {
    /**
     * One holder shared by every list, so refs with the same lowercased name share one cache slot
     * across instances.
     */
    private static final UserDataHolder myDataHolder = new UserDataHolderBase();

    private RootMetaManager myMetaManager;
    private final Class<Type> myClass;
    /**
     * Order follows insertion; duplicates are kept.
     */
    private final List<CachedTypeRef> myRefList = new ArrayList<>();

    public TypeRefList(Class<Type> aClass) {
        myClass = aClass;
    }

    /**
     * Gets all TYPES from the list.
     *
     * @return the list of resolved types
     */
    public @NotNull List<Type> getTypeList() {
        // References resolving to something not of myClass, including unresolved ones, are
        // silently left out, so this may be shorter than getTypesNames.
        return myRefList.stream()
                .map(CachedTypeRef::getValue)
                .filter(myClass::isInstance)
                .map(myClass::cast)
                .collect(Collectors.toList());
    }

    /**
     * Gets all NAMES from the list.
     *
     * @return the list of names
     */
    public @NotNull List<String> getTypesNames() {
        return myRefList.stream()
                .map(CachedTypeRef::getName)
                .collect(Collectors.toList());
    }

    /**
     * Creates and stores internally new reference to type referenced by TYPE NAME.
     * NB: name is not checked for correctness, so the responsibility of caller.
     *
     * @param typeName the name (usually Apex class simple or canonical name) of REFERENCED TYPE
     */
    public void addTypeName(@NotNull String typeName) {
        // Key is built from the lowercased name, so "Foo" and "foo" share one cached value while
        // keeping their own spelling for getName.
        final Key<CachedValue<MetaApexType>> descriptor = Key.create(TypeRefList.class.getCanonicalName() + "." + typeName.toLowerCase());
        final CachedTypeRef typeRef = new CachedTypeRef(myDataHolder, descriptor);
        typeRef.setName(typeName);
        // A ref added before setMetaManager gets its manager later, when setMetaManager walks the
        // list.
        if (myMetaManager != null) {
            typeRef.setManager(myMetaManager);
        }
        myRefList.add(typeRef);
    }

    /**
     * Feed internal references list with meta manager
     *
     * @param manager the manager of meta structure
     */
    public void setMetaManager(@NotNull RootMetaManager manager) {
        // Also feeds every existing reference, so call order with addTypeName does not matter.
        myMetaManager = manager;
        myRefList.forEach(ref -> ref.setManager(myMetaManager));
    }


    /**
     * Compares by names ignoring case and order, as sets: each name of either list must occur in
     * the other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (false == o instanceof TypeRefList) return false;
        @SuppressWarnings("rawtypes")
        TypeRefList that = (TypeRefList) o;
        // Lists of different element classes never compare equal, even with identical names.
        if (myClass != that.myClass) {
            return false;
        }

        final List<String> thisTypesNames = getTypesNames();
        final List<String> thoseTypesNames = that.getTypesNames();

        for (String thoseTypesName : thoseTypesNames) {
            if (!ContainerUtil.exists(thisTypesNames, thisTypeName -> StringUtil.equalsIgnoreCase(thisTypeName, thoseTypesName))) {
                return false;
            }
        }
        for (String thisTypeName : thisTypesNames) {
            if (!ContainerUtil.exists(thoseTypesNames, thoseTypesName -> StringUtil.equalsIgnoreCase(thisTypeName, thoseTypesName))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Order-insensitive and case-insensitive over the distinct names, consistent with equals.
     */
    @Override
    public int hashCode() {
        final Set<String> names = new HashSet<>();
        for (CachedTypeRef ref : myRefList) {
            names.add(StringUtil.toLowerCase(ref.getName()));
        }
        return names.hashCode();
    }
}
