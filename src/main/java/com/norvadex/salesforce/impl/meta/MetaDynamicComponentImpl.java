/*
 * Describes a dynamic component type whose properties are borrowed from a super class named
 * "ApexPages.Component". That class is resolved through a cached type reference kept in this
 * object's data holder. Attributes are added with addAttribute while the object is writable.
 * setManager hands the manager to the super-class reference and to every attribute before the base
 * class gets it, and resolving the super class depends on that manager. Assignability checks go to
 * a helper built around this instance. Equality and hashing use only the name and the attribute
 * list.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.CachedValue;
import com.norvadex.salesforce.impl.meta.components.MetaDynamicComponentAttributeImpl;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaDynamicComponentImpl extends MetaApexTypeBase<MetaDynamicComponentImpl> implements MetaDynamicComponent {
    /**
     * Key under which the resolved super type is cached in the data holder. It is built from the
     * class name plus a suffix so that it does not collide with other keys.
     */
    private static final Key<CachedValue<MetaApexType>> SUPER_TYPE_KEY = Key.create(MetaDynamicComponentImpl.class.getName() + "SuperType");

    private final CachedTypeRef mySuperClassRef;
    private List<MetaDynamicComponentAttribute> myAttributes = new ArrayList<>();
    private final MetaApexAssignableFrom.AssignableDynamicComponentHelper myAssignableHelper = new MetaApexAssignableFrom.AssignableDynamicComponentHelper(this);
    private final boolean myHasComponentBodyTag;

    public MetaDynamicComponentImpl(String name, @Nullable String namespace, boolean hasComponentBodyTag) {
        super(name, namespace, Collections.emptyList());
        // Created in the constructor body because it needs the data holder that the base class
        // provides.
        mySuperClassRef = new CachedTypeRef(getDataHolder(), SUPER_TYPE_KEY);
        // Every dynamic component has the same super class name. Turning this name into a type
        // needs the manager set later through setManager.
        mySuperClassRef.setName("ApexPages.Component");
        myHasComponentBodyTag = hasComponentBodyTag;
    }

    @Override
    public boolean hasComponentBodyTag() {
        return myHasComponentBodyTag;
    }

    @Override
    public List<MetaApexProperty> getProperties() {
        // When the super class cannot be resolved, this returns an empty list rather than null, so
        // callers can iterate without a check.
        MetaApexClass superClass = getSuperClass();
        return superClass != null ? superClass.getProperties() : Collections.emptyList();
    }

    @Override
    public List<MetaDynamicComponentAttribute> getAttributes() {
        return myAttributes;
    }

    public MetaDynamicComponentImpl addAttribute(MetaDynamicComponentAttributeImpl attribute) {
        assertWritable();
        // The adapted form returned by adaptMember is stored, not the raw attribute. Returning
        // this lets calls be chained.
        myAttributes.add(adaptMember(attribute));
        return this;
    }

    @Override
    public @NotNull MetaApexClass getSuperClass() {
        @Nullable MetaApexClass value = (MetaApexClass) mySuperClassRef.getValue();
        return value;
    }

    @Override
    public @Nullable MetaApexClass getOuterClass() {
        return null;
    }

    @Override
    public @NotNull String getQualifiedName() {
        String name = super.getQualifiedName();
        // The base qualified name gets a fixed prefix, so a base result X becomes "Component.X".
        return "Component." + name;
    }

    @Override
    public MetaDynamicComponentImpl setManager(RootMetaManager manager) {
        // The reference and the attributes get the manager before the base call, which returns
        // this for chaining.
        mySuperClassRef.setManager(manager);
        setManagerAll(myAttributes, manager);
        return super.setManager(manager);
    }

    @Override
    public boolean isAssignableFrom(@Nullable MetaApexType type) {
        return myAssignableHelper.isAssignableFrom(type);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) {
            return false;
        }

        MetaDynamicComponentImpl thatInstance = (MetaDynamicComponentImpl) that;
        // Namespace and the body-tag flag are not compared. Two components with the same name and
        // equal attribute lists are equal even if those differ.
        if (!StringUtil.equals(getName(), thatInstance.getName())) {
            return false;
        }
        if (!myAttributes.equals(thatInstance.myAttributes)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null name hashes as 0. The hash uses only the name and the attributes, the same fields
        // equals checks, so equal objects hash alike.
        int result = Optional.ofNullable(getName()).map(String::hashCode).orElse(0);
        result = 31 * result + myAttributes.hashCode();
        return result;
    }
}
