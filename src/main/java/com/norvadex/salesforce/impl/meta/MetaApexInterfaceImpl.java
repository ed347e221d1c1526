/*
 * Describes an Apex interface whose methods and super-interface references are kept in two
 * in-memory lists, filled through addMethod and addSuperInterface before a manager is attached.
 * Super-interfaces are stored only as named TypeRefs, and getSuperInterfaces turns them into
 * interface objects through each ref's getValue. For XML, the methods are exposed through
 * getAllUnclassifiedContents and the refs through getSuperInterfaceRefs, while both lists
 * themselves are transient. setManager pushes the manager down to the methods and refs before
 * binding the interface itself.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImpl;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Tag("apexInterface")
public class MetaApexInterfaceImpl extends MetaApexTypeBase<MetaApexInterfaceImpl> implements MetaApexInterface {

    @Transient
    private final MetaApexAssignableFrom.AssignableInterfaceHelper myAssignableHelper = new MetaApexAssignableFrom.AssignableInterfaceHelper(this);

    /**
     * Holds unresolved references; each element may be a TypeRef or a TemplatedTypeRef, as listed
     * for serialization below.
     */
    @Transient
    private final List<MetaApexRef.TypeRef> mySuperInterfaceRefs = new ArrayList<>();

    @Transient
    private final List<MetaApexMethod> myMethods = new ArrayList<>();

    public MetaApexInterfaceImpl() {
        this(null, null);
    }

    public MetaApexInterfaceImpl(String name) {
        this(name, null);
    }

    /**
     * Interfaces take no modifiers at construction, so an empty list is passed.
     */
    public MetaApexInterfaceImpl(String name, String namespace) {
        super(name, namespace, Collections.emptyList());
    }

    @NotNull
    @Override
    public List<MetaApexMethod> getMethods() {
        return myMethods;
    }

    @Override
    public List<MetaApexInterface> getSuperInterfaces() {
        // Mapped afresh on every call; the cast expects each ref's value to be an interface.
        return ContainerUtil.map(mySuperInterfaceRefs, ref -> (MetaApexInterface) ref.getValue());
    }

    @Property
    @AbstractCollection(surroundWithTag = false, elementTypes = {MetaApexRef.TypeRef.class, MetaApexRef.TemplatedTypeRef.class})
    @Tag("superInterfaces")
    public List<MetaApexRef.TypeRef> getSuperInterfaceRefs() {
        // Returns the live list, so the serializer and checkIdentical work on the refs themselves
        // rather than on resolved values.
        return mySuperInterfaceRefs;
    }

    // Intentionally empty: present only for the XML serializer.
    public void setSuperInterfaceRefs(List<MetaApexRef.TypeRef> interfaces) {
    }


    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        return myAssignableHelper.isAssignableFrom(type);
    }


    public MetaApexInterfaceImpl addMethod(MetaApexMethodImpl method) {
        // Rejected after a manager is attached; the method passes through adaptMember before it is
        // stored.
        assertWritable();
        myMethods.add(adaptMember(method));
        return this;
    }

    public MetaApexInterfaceImpl addSuperInterface(String name) {
        assertWritable();
        // Only the name is recorded here; it is turned into an interface later, through getValue
        // in getSuperInterfaces.
        MetaApexRef.TypeRef ref = new MetaApexRef.TypeRef();
        ref.setName(name);
        mySuperInterfaceRefs.add(ref);
        return this;
    }

    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false, elementTypes = {MetaApexMethodImpl.class})
    public List<MetaEntity> getAllUnclassifiedContents() {
        // Rebuilt on each call and backed by myMethods for MetaApexMethodImpl elements.
        BackedMembersList backedList = new BackedMembersList();
        backedList.addBackerList(MetaApexMethodImpl.class, myMethods);
        return backedList;
    }

    // Intentionally empty: present only for the XML serializer.
    public void setAllUnclassifiedContents(List<MetaEntity> list) {
    }

    @Override
    public MetaApexInterfaceImpl setManager(RootMetaManager manager) {
        // Methods and refs are bound first; the base call then applies the one-manager rule to
        // this interface and returns it for chaining.
        setManagerAll(myMethods, manager);
        setManagerAllRefs(mySuperInterfaceRefs, manager);
        return super.setManager(manager);
    }

    @Override
    public void checkIdentical(MetaEntity that, CheckLog log) {
        super.checkIdentical(that, log);
        MetaApexInterface copy = log.checkType(that, MetaApexInterface.class);
        // When both sides are this implementation, the refs are compared directly without
        // resolving them; otherwise the resolved super-interfaces are compared.
        if (copy instanceof MetaApexInterfaceImpl) {
            MetaApexInterfaceImpl interfaceCopy = (MetaApexInterfaceImpl) copy;
            log.checkRefsCollection("interfaces: ", getSuperInterfaceRefs(), interfaceCopy.getSuperInterfaceRefs());
        } else {
            log.checkCollection("interfaces: ", getSuperInterfaces(), copy.getSuperInterfaces());
        }
        // Methods are compared in both cases, after the super-interfaces.
        log.checkCollection("methods: ", getMethods(), copy.getMethods());
    }

}
