/*
 * Implements an annotation attribute whose type is held as a templated reference, so only the type
 * name is stored and resolution happens later through the root manager and an optional template
 * binder. XML reads and writes the name through the "type" attribute. checkIdentical compares
 * either raw names or name against resolved type, depending on the copy's class.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("attribute")
public class MetaApexAttributeImpl extends MetaApexEntityImpl<MetaApexAttributeImpl> implements MetaApexAttribute,
        IdenticalCheck,
        MetaApexRef.Templated {

    /**
     * The reference is excluded from XML. Only its name is persisted, through getTypeString and
     * setTypeString.
     */
    @Transient
    private final MetaApexRef.TemplatedTypeRef myType = new MetaApexRef.TemplatedTypeRef();

    @SuppressWarnings("unused")
    public MetaApexAttributeImpl() {
        // The no-argument form is used by the XML binder, with name and type filled in afterwards.
        this(null, null);
    }

    public MetaApexAttributeImpl(String name, String type) {
        super(name);
        myType.setName(type);
    }

    @Nullable
    @Override
    public MetaApexType getType() {
        // Returns null until setManager has given the reference a manager, or when the name does
        // not resolve.
        return myType.getValue();
    }

    @Attribute("type")
    @Property
    @Nullable
    @Override
    public String getTypeString() {
        return myType.getName();
    }

    @SuppressWarnings("unused")
    public void setTypeString(@Nullable String type) {
        myType.setName(type);
    }

    @Override
    public void checkIdentical(MetaEntity copy, IdenticalCheck.CheckLog log) {
        super.checkIdentical(copy, log);

        // checkType yields the copy as a MetaApexAttribute so the interface accessors below can be
        // used.
        MetaApexAttribute that = log.checkType(copy, MetaApexAttribute.class);
        log.checkCollection("modifiers: ", this.getModifiers(), that.getModifiers());

        // Two implementations both keep raw names, so the names are compared. Any other
        // implementation is checked by matching this name against its resolved type.
        if (that instanceof MetaApexAttributeImpl) {
            log.checkEquals("type-ref: ", this.getTypeString(), that.getTypeString());
        } else {
            log.checkReference("type-ref: ", this.getTypeString(), that.getType());
        }
    }

    @Override
    protected MetaApexAttributeImpl setManager(RootMetaManager manager) {
        // The reference is wired before the base entity, so the type can be resolved once
        // setManager returns.
        myType.setManager(manager);
        return super.setManager(manager);
    }

    @Override
    public void setTemplateBinder(@NotNull MetaApexRef.TemplateBinder binder) {
        // The binder lets a templated type name resolve against concrete type arguments.
        myType.setTemplateBinder(binder);
    }

    @Override
    public String toString() {
        return super.toString() + ": " + getTypeString();
    }
}
