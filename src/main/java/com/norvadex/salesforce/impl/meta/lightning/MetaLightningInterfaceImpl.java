/*
 * Represents a Lightning interface in the metadata model, with a name, attributes from the
 * attribute-owner base class, and super-interfaces held as name references in a TypeRefList.
 * Super-interfaces are added by name through addSuperInterface and read back either as names or as
 * a type list. setManager passes the RootMetaManager on to the reference list and the attributes.
 * Equality and hashing use the super-interface list plus the name compared without case.
 */
package com.norvadex.salesforce.impl.meta.lightning;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.impl.meta.TypeRefList;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningInterface;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("lightningInterface")
public class MetaLightningInterfaceImpl extends MetaLightningAttributeOwnerImpl<MetaLightningInterfaceImpl> implements MetaLightningInterface {
    private TypeRefList<MetaLightningInterface> mySuperInterfaces = new TypeRefList<>(MetaLightningInterface.class);

    public MetaLightningInterfaceImpl() {
        this(null);
    }

    public MetaLightningInterfaceImpl(String name) {
        super(name);
    }

    @Override
    public boolean isAssignableFrom(@Nullable MetaApexType type) {
        // No Apex type is ever reported as assignable to a Lightning interface, null included.
        return false;
    }

    @NotNull
    @Override
    public List<MetaLightningInterface> getSuperInterfaces() {
        return mySuperInterfaces.getTypeList();
    }

    @NotNull
    @Override
    public List<String> getSuperInterfacesNames() {
        return mySuperInterfaces.getTypesNames();
    }

    public void addSuperInterface(@NotNull String interfaceName) {
        mySuperInterfaces.addTypeName(interfaceName);
    }

    @Override
    public MetaLightningInterfaceImpl setManager(RootMetaManager manager) {
        // The manager goes to the references and attributes first, then to the base class, whose
        // return value becomes the result.
        mySuperInterfaces.setMetaManager(manager);
        setManagerAll(getAttributes(), manager);
        return super.setManager(manager);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MetaLightningInterfaceImpl)) return false;

        MetaLightningInterfaceImpl intf = (MetaLightningInterfaceImpl) o;

        // Attributes take no part in equality, so two interfaces whose names differ only in case
        // and whose super-interface lists are equal compare equal.
        if (!mySuperInterfaces.equals(intf.mySuperInterfaces)) return false;
        return StringUtil.equalsIgnoreCase(getName(), intf.getName());
    }

    @Override
    public int hashCode() {
        // The case-insensitive name hash makes "Foo" and "foo" hash alike, which keeps hashCode in
        // line with equals.
        return mySuperInterfaces.hashCode() * 31 + StringUtil.stringHashCodeInsensitive(getName());
    }
}
