/*
 * Models an Apex type's metadata, with the namespace stored as a name inside a reference object, a
 * namespace qualification, an optional outer class and a managed flag. The getter annotations set
 * the XML form: the namespace string is written as a tag, and qualification and managed are
 * written as attributes. The resolved namespace and the outer class are marked transient.
 * setManager passes the manager on to the namespace reference, which getNamespace reads through.
 * Members and nested entities become owned by this type through adaptMember or BackedMembersList.
 * checkIdentical compares two such types field by field.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.apex.ide.util.QNameUtil;
import com.norvadex.salesforce.impl.meta.components.MetaApexMemberImpl;
import com.norvadex.salesforce.impl.meta.util.BackedArrayList;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MetaApexTypeBase<Self extends MetaApexTypeBase> extends MetaApexEntityImpl<Self> implements MetaApexType, IdenticalCheck {


    protected MetaApexTypeBase() {
        // The no-arg form leaves the name and namespace null and the modifiers empty, so setters
        // must fill them in afterwards.
        this(null, null, Collections.emptyList());
    }

    protected MetaApexTypeBase(String name, @Nullable String namespace, @NotNull List<String> modifiers) {
        super(name, modifiers);
        myNamespaceRef.setName(namespace);
    }

    @Override
    @Transient
    @Nullable
    public MetaApexNamespace getNamespace() {
        // The value comes from myNamespaceRef, which is given the manager only in setManager; only
        // the name is written out.
        return myNamespaceRef.getValue();
    }

    public void setNamespaceString(@Nullable String namespace) {
        myNamespaceRef.setName(namespace);
    }

    @Tag("namespace")
    @Property
    @Nullable
    public String getNamespaceString() {
        return myNamespaceRef.getName();
    }


    @Override
    @Attribute(value = "qualification")
    @Property
    @NotNull
    public MetaApexNamespaceQualification getNamespaceQualification() {
        return myQualification;
    }

    public Self setNamespaceQualification(MetaApexNamespaceQualification qualification) {
        // A null argument falls back to OPTIONAL, so getNamespaceQualification can keep its
        // @NotNull contract.
        this.myQualification = qualification == null ? MetaApexNamespaceQualification.OPTIONAL : qualification;
        return getSelf();
    }

    @Override
    @Transient
    @Nullable
    public MetaApexClass getOuterClass() {
        return myOuter;
    }

    @Override
    @NotNull
    public String getQualifiedName() {
        return QNameUtil.getQualifiedName(this);
    }

    @Transient
    @Nullable
    public String getOuterClassName() {
        return myOuter == null ? null : myOuter.getName();
    }

    public void setOuterClassImpl(MetaApexClass outer) {
        this.myOuter = outer;
    }

    public Self withOuterClass(MetaApexClass outer) {
        setOuterClassImpl(outer);
        return getSelf();
    }

    @Override
    public void checkIdentical(MetaEntity that, IdenticalCheck.CheckLog log) {
        super.checkIdentical(that, log);
        // The other entity is taken as a MetaApexType here, so the comparisons below can read its
        // modifiers and qualification.
        MetaApexType copy = log.checkType(that, MetaApexType.class);
        log.checkCollection("modifiers: ", getModifiers(), copy.getModifiers());
        log.checkEquals("ns-qualifier: ", getNamespaceQualification(), copy.getNamespaceQualification());
        // Two base types compare their raw namespace strings; any other MetaApexType has this
        // string checked against its resolved namespace object.
        if (copy instanceof MetaApexTypeBase) {
            log.checkEquals("namespace: ", getNamespaceString(), ((MetaApexTypeBase) copy).getNamespaceString());
        } else {
            log.checkReference("namespace: ", getNamespaceString(), copy.getNamespace());
        }
    }

    protected final <T extends MetaApexMemberImpl> T adaptMember(T member) {
        MetaApexType nextOwner = member.getOwner();
        // A member with no owner, or already owned by this type, is accepted, so adapting it twice
        // is harmless; a member owned by a different type throws.
        if (nextOwner != null && nextOwner != this) {
            throw new IllegalStateException("Type: " + this + ", can not adapt the member: " + member + ", with owner: " + nextOwner);
        }
        member.setOwnerImpl(this);
        return member;
    }

    /**
     * An ArrayList that sets ownership on each add: members get this type as owner, and nested
     * types get it as their outer class.
     */
    protected class BackedMembersList extends BackedArrayList<MetaEntity> {

        @Override
        public boolean add(MetaEntity metaEntity) {
            if (metaEntity instanceof MetaApexMemberImpl) {
                ((MetaApexMemberImpl) metaEntity).setOwnerImpl(MetaApexTypeBase.this);
            }
            // The cast requires the enclosing type to be a MetaApexClass whenever a nested type is
            // added.
            if (metaEntity instanceof MetaApexTypeBase) {
                ((MetaApexTypeBase) metaEntity).setOuterClassImpl((MetaApexClass) MetaApexTypeBase.this);
            }
            return super.add(metaEntity);
        }
    }

    @Override
    public Self setManager(RootMetaManager manager) {
        super.setManager(manager);
        // Without this the namespace reference keeps its old manager.
        myNamespaceRef.setManager(manager);
        return getSelf();
    }

    @Transient
    @Nullable
    private MetaApexClass myOuter;

    @NotNull
    private MetaApexNamespaceQualification myQualification = MetaApexNamespaceQualification.OPTIONAL;

    @Transient
    private final MetaApexRef.NamespaceRef myNamespaceRef = new MetaApexRef.NamespaceRef();

    private boolean myManaged;

    @Override
    @Property
    @Attribute(value = "managed")
    public boolean isManaged() {
        return myManaged;
    }

    public void setManaged(boolean managed) {
        this.myManaged = managed;
    }
}
