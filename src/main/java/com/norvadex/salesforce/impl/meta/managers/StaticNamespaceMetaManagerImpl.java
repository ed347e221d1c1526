/*
 * Keeps one namespace's types in memory, keyed by name, and backs the namespace view inherited
 * from NamespaceMetaManagerImpl. registerType accepts a type only when its namespace string
 * matches this manager's name, ignoring case. A duplicate name is logged with a thread dump and
 * then overwritten. Static helpers format type details for those log messages.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.impl.util.ApexDebugUtil;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.util.IgnoreCaseLinkedHashMap;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StaticNamespaceMetaManagerImpl extends NamespaceMetaManagerImpl {
    private static final com.intellij.openapi.diagnostic.Logger LOG = com.intellij.openapi.diagnostic.Logger.getInstance(StaticNamespaceMetaManagerImpl.class);

    private static final String CAN_T_EVALUATE_MSG = "<can't evaluate>";
    /**
     * Holds each registered type under its plain name, or under its prefixed name for managed
     * SObjects.
     */
    private final IgnoreCaseLinkedHashMap<MetaApexTypeBase> myTypes = new IgnoreCaseLinkedHashMap<>();
    /**
     * Read-only view over myTypes, so getAllTypes shows later registrations but callers cannot
     * change the map.
     */
    private final Map<String, MetaApexType> myTypesRO = Collections.unmodifiableMap(myTypes);

    public StaticNamespaceMetaManagerImpl(final String namespaceName) {
        super(namespaceName);
    }

    @Override
    @NotNull
    public Collection<MetaApexType> getAllTypes() {
        return myTypesRO.values();
    }

    @Override
    @Nullable
    public MetaApexType findTypeByName(@Nullable final String name) {
        // A null name yields null without touching the map.
        return name != null ? myTypes.get(name) : null;
    }

    @Override
    public <T extends MetaApexTypeBase> T registerType(final T type) {
        if (!(StringUtil.equalsIgnoreCase(getNamespaceName(), type.getNamespaceString()))) {
            LOG.error("I am for : " + getNamespaceName() + ", can't accept type from: " + type.getNamespaceString() + ": " + type);
            // A mismatched type is logged and handed back without being stored.
            return type;

        } else {
            // managed SObjects are keyed by their prefixed name
            final boolean managedSObject = type instanceof MetaSObject && type.isManaged();
            // A managed SObject is stored under getNameWithPrefix, so it does not share a key with
            // an unmanaged type of the same plain name.
            final String name = managedSObject ? ((MetaSObject)type).getNameWithPrefix() : type.getName();
            final MetaApexTypeBase alreadyRegistered = myTypes.get(name);
            // Only a non-null existing entry counts as a duplicate.
            if (myTypes.containsKey(name) && alreadyRegistered != null) {
                LOG.error("Type with the same name is already registered in this namespace:\n" +
                        String.format("Namespace[name=%s, class=%s]\n", getNamespaceName(), toString()) +
                        String.format("Already Registered: %s\n", buildTypeInfo(alreadyRegistered)) +
                        String.format("To Register: %s\n", buildTypeInfo(type)) +
                        "\n\n See thread dump for detecting multithreading registration: \n\n" +
                        ApexDebugUtil.generateThreadDump());
            }

            // Stored even after a duplicate error, so the later registration replaces the earlier
            // one.
            myTypes.put(name, type);

            return type;
        }
    }

    @NotNull
    public static String buildTypeInfo(@NotNull final MetaApexType type) {
        // Types outside MetaApexTypeBase get the placeholder text instead of a namespace.
        final MetaApexTypeBase typeBase = ObjectUtils.tryCast(type, MetaApexTypeBase.class);
        final String namespace = typeBase != null ? typeBase.getNamespaceString() : CAN_T_EVALUATE_MSG;
        final String outerClassName = typeBase != null ? typeBase.getNamespaceString() : CAN_T_EVALUATE_MSG;
        return String.format("Type[name=%s, namespace=%s, isManaged=%s, outerClass=%s, class=%s]",
                type.getName(), namespace, type.isManaged(), outerClassName, type.toString());
    }

    @NotNull
    public static String getTypeInfosFor(@NotNull final Collection<? extends MetaApexType> types) {
        // One line per type, joined with newlines; an empty collection gives an empty string.
        return StringUtil.join(ContainerUtil.map(types, type -> buildTypeInfo(type)), "\n");
    }
}
