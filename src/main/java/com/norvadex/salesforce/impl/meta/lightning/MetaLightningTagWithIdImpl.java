/*
 * Describes a Lightning markup tag that carries an id: its name, the component type the tag names,
 * and the tag's offset in the source. The type is kept as a name in a CachedTypeRef, whose cached
 * resolution is stored in this member's data holder under TYPE_KEY. setManager gives that
 * reference the manager it resolves against. Equality and hashing combine the name and type
 * string, both compared without case, with the exact offset.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.CachedValue;
import com.norvadex.salesforce.impl.meta.CachedTypeRef;
import com.norvadex.salesforce.impl.meta.components.MetaApexMemberImpl;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningTagWithId;

import java.util.Collections;

import org.jetbrains.annotations.Nullable;

public class MetaLightningTagWithIdImpl extends MetaApexMemberImpl<MetaLightningTagWithIdImpl> implements MetaLightningTagWithId {
    /**
     * One key is shared by all instances; each cached value lives in the data holder handed to
     * CachedTypeRef.
     */
    private static final Key<CachedValue<MetaApexType>> TYPE_KEY = Key.create(MetaLightningTagWithIdImpl.class.getName() + "Type");

    private final CachedTypeRef myTypeRef = new CachedTypeRef(getDataHolder(), TYPE_KEY);
    private final int myOffset;

    public MetaLightningTagWithIdImpl(String name, String type, int offset) {
        // The member is built with an empty list, the type name is then stored in the reference,
        // and the offset stays fixed for the life of the instance.
        super(name, Collections.emptyList());
        myTypeRef.setName(type);
        myOffset = offset;
    }

    @Override
    protected MetaLightningTagWithIdImpl setManager(RootMetaManager manager) {
        myTypeRef.setManager(manager);
        return super.setManager(manager);
    }

    @Nullable
    @Override
    public MetaLightningComponent getType() {
        // The cast assumes the resolved type is a MetaLightningComponent; any other kind throws
        // ClassCastException, while a null value passes through as null.
        return (MetaLightningComponent) myTypeRef.getValue();
    }

    @Nullable
    @Override
    public String getTypeString() {
        return myTypeRef.getName();
    }

    @Override
    public int getOffset() {
        return myOffset;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof MetaLightningTagWithIdImpl)) return false;

        MetaLightningTagWithIdImpl attr = (MetaLightningTagWithIdImpl) obj;

        return StringUtil.equalsIgnoreCase(getName(), attr.getName()) && StringUtil.equalsIgnoreCase(getTypeString(), attr.getTypeString()) && getOffset() == attr.getOffset();
    }

    @Override
    public int hashCode() {
        String name = getName();
        String typeString = getTypeString();

        // A null name or type counts as 1. For a tag with both null at offset 5, the hash starts
        // at 1, becomes 31*1+1 = 32, then 31*32+5 = 997.
        int hash = name == null ? 1 : StringUtil.stringHashCodeInsensitive(name);

        hash = 31 * hash + (typeString == null ? 1 : StringUtil.stringHashCodeInsensitive(typeString));

        hash = 31 * hash + getOffset();

        return hash;
    }
}
