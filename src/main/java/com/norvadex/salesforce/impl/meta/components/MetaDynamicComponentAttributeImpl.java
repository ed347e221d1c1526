/*
 * Models a component attribute that the IntelliJ XML binding writes under an "attribute" tag,
 * adding a required flag to the inherited name and type string. Setters return the concrete type
 * so calls can be chained. Equality and hashing use only the name, the type string and the
 * required flag, and ignore any other inherited state.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;

import java.util.Optional;

@Tag("attribute")
public class MetaDynamicComponentAttributeImpl extends MetaApexFieldImpl implements MetaDynamicComponentAttribute {

    /**
     * Marked transient so the binder skips the raw field; the value is written through the
     * annotated getter as the "required" attribute instead.
     */
    @Transient
    private boolean isRequired = false;

    /**
     * No-arg constructor for the serializer; the name and type start as null until the binder
     * fills them.
     */
    public MetaDynamicComponentAttributeImpl() {
        this(null, null);
    }

    public MetaDynamicComponentAttributeImpl(String name, String type) {
        super(name, type, NO_STRINGS());
    }


    @Override
    @Attribute("required")
    @Property
    public boolean isRequired() {
        return isRequired;
    }

    /**
     * Returns getSelf() cast to this class so calls can be chained, for example new
     * MetaDynamicComponentAttributeImpl("label", "String").setRequired(true).setManager(m).
     */
    public MetaDynamicComponentAttributeImpl setRequired(boolean required) {
        isRequired = required;
        return (MetaDynamicComponentAttributeImpl) getSelf();
    }

    /**
     * Narrows the inherited return type so a chain that starts with setManager keeps the concrete
     * type.
     */
    @Override
    public MetaDynamicComponentAttributeImpl setManager(RootMetaManager metaManager) {
        return (MetaDynamicComponentAttributeImpl) super.setManager(metaManager);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;

        MetaDynamicComponentAttributeImpl thatInstance = (MetaDynamicComponentAttributeImpl) that;

        if (isRequired != thatInstance.isRequired) return false;
        // StringUtil.equals treats two nulls as equal, so two unnamed attributes with the same
        // flag and type compare equal.
        if (!StringUtil.equals(getName(), thatInstance.getName())) return false;
        if (!StringUtil.equals(getTypeString(), thatInstance.getTypeString())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals, and a null name or type adds 0; for example, a null name, a null type
        // and required true give 31 * (31 * 0 + 0) + 1 = 1.
        int result = Optional.ofNullable(getName()).map(String::hashCode).orElse(0);
        result = 31 * result + Optional.ofNullable(getTypeString()).map(String::hashCode).orElse(0);
        result = 31 * result + (isRequired() ? 1 : 0);
        return result;
    }
}
