/*
 * Models a serializable Apex class whose superclass, interfaces and members can be resolved. The
 * class keeps the superclass and interface names as references that resolve through the root
 * manager only after setManager has pushed it down to every member and reference. Members live in
 * typed transient lists. XML sees them through one merged list from getAllUnclassifiedContents,
 * and sees the supertypes through the "super" attribute and the superInterfaces refs. Mutators
 * check writability first and return this for chaining. Reads add implicit facts: Object as the
 * default superclass, and inherited constructors for classes whose names end in Exception.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.apex.psi.impl.resolve.helpers.ExceptionConstructorsHelper;
import com.norvadex.salesforce.impl.meta.components.MetaApexConstructorImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexPropertyImpl;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("apexClass")
public class MetaApexClassImpl extends MetaApexTypeBase<MetaApexClassImpl> implements MetaApexClass, IdenticalCheck {

    /**
     * Assignability checks are delegated to this helper, built around this instance.
     */
    @Transient
    private final MetaApexAssignableFrom.AssignableClassHelper myAssignableHelper =
            new MetaApexAssignableFrom.AssignableClassHelper(this);


    /**
     * The superclass is persisted only as a name, through the "super" attribute.
     */
    @Transient
    private final MetaApexRef.TypeRef mySuperClassRef = new MetaApexRef.TypeRef();

    /**
     * The member lists are excluded from direct serialization and written through
     * getAllUnclassifiedContents instead.
     */
    @Transient
    private final List<MetaApexProperty> myProperties = new ArrayList<>();
    @Transient
    private final List<MetaApexConstructor> myConstructors = new ArrayList<>();
    @Transient
    private final List<MetaApexMethod> myMethods = new ArrayList<>();

    @Transient
    private final List<MetaApexType> myInnerTypes = new ArrayList<>();

    @Transient
    private final List<MetaApexRef.TypeRef> mySuperInterfaceRefs = new ArrayList<>();

    @SuppressWarnings("unused")
    public MetaApexClassImpl() {
        this(null);
    }

    public MetaApexClassImpl(String name) {
        this(name, null, null);
    }

    public MetaApexClassImpl(String name, @Nullable String namespace, @Nullable String superClass) {
        super(name, namespace, Collections.emptyList());
        setSuperClassString(superClass);
    }

    public MetaApexClassImpl withManaged() {
        setManaged(true);
        return this;
    }

    @Override
    public @Transient @NotNull List<MetaApexMethod> getMethods() {
        return myMethods;
    }

    @Transient
    @Override
    public @Nullable MetaApexClass getSuperClass() {
        // The cast assumes the named superclass resolves to a class. An unresolved name gives null
        // and falls through to the implicit rule.
        MetaApexClass superFromExtends = (MetaApexClass) mySuperClassRef.getValue();
        if (superFromExtends != null) {
            return superFromExtends;
        }

        // For all except Object and void the implicit super class is Object.
        PrimitiveMetaManager primitives = getPrimitivesManager();
        // With no primitives manager there is no Object to fall back on. Object itself and void
        // have no superclass. Any other class, such as one with no "super" name, reports Object.
        boolean objectOrVoid = primitives == null || primitives.OBJECT() == this || primitives.VOID() == this;
        if (objectOrVoid) {
            return null;
        }
        return primitives.OBJECT();
    }

    @Transient
    @Override
    public List<MetaApexInterface> getSuperInterfaces() {
        // References that fail to resolve or that name a non-interface type are silently dropped,
        // so the result can be shorter than the reference list.
        List<MetaApexInterface> result = new ArrayList<>(mySuperInterfaceRefs.size());
        for (MetaApexRef.TypeRef next : mySuperInterfaceRefs) {
            MetaApexType type = next.getValue();
            if (type instanceof MetaApexInterface) {
                result.add((MetaApexInterface) type);
            }
        }
        return result;
    }

    /**
     * Both plain and templated references are accepted as element types, matching
     * addSuperInterface and addTemplatedSuperInterface.
     */
    @Property
    @AbstractCollection(surroundWithTag = false, elementTypes = {MetaApexRef.TypeRef.class,
            MetaApexRef.TemplatedTypeRef.class})
    @Tag("superInterfaces")
    public List<MetaApexRef.TypeRef> getSuperInterfaceRefs() {
        return mySuperInterfaceRefs;
    }

    @SuppressWarnings("unused")
    public void setSuperInterfaceRefs(List<MetaApexRef.TypeRef> interfaces) {
    }

    @Attribute("super")
    @Property
    @Nullable
    public String getSuperClassString() {
        return mySuperClassRef.getName();
    }

    @SuppressWarnings("unused")
    public void setSuperClassString(@Nullable String superClass) {
        mySuperClassRef.setName(superClass);
    }

    @Transient
    @Override
    public List<MetaApexProperty> getProperties() {
        return myProperties;
    }

    @Transient
    @Override
    public List<MetaApexConstructor> getConstructors() {
        // A fresh copy is returned so that implicit constructors added below never enter the
        // stored list.
        List<MetaApexConstructor> result = new ArrayList<>(myConstructors);

        String name = getName();
        // The test is a case-sensitive suffix check: "MyException" qualifies, "MyExceptionHandler"
        // does not.
        boolean isExceptionClass = name != null && StringUtil.endsWith(name, "Exception");
        PrimitiveMetaManager primitives = getPrimitivesManager();
        // The base Exception type is excluded, since it is the source the implicit constructors
        // come from.
        if (isExceptionClass && primitives != null && this != primitives.EXCEPTION()) {
            new ExceptionConstructorsHelper(this).appendImplicitlyInheritedToMeta(result);
        }

        return result;
    }

    @Transient
    @Override
    public List<MetaApexType> getInnerTypes() {
        return myInnerTypes;
    }

    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false, elementTypes = {
            MetaEntity.class,
            MetaApexClassImpl.class,
            MetaApexInterfaceImpl.class,
            MetaApexEnumImpl.class,
            MetaApexMethodImpl.class,
            MetaApexConstructorImpl.class,
            MetaApexPropertyImpl.class
    })
    public List<MetaEntity> getAllUnclassifiedContents() {
        // The four member lists are registered with the element class each holds, so one merged
        // list serves XML reading and writing.
        BackedMembersList backedList = new BackedMembersList();
        backedList.addBackerList(MetaApexMethodImpl.class, myMethods);
        backedList.addBackerList(MetaApexConstructorImpl.class, myConstructors);
        backedList.addBackerList(MetaApexPropertyImpl.class, myProperties);
        // Inner types are registered under the MetaApexType interface, so all three type
        // implementations fall into this list.
        backedList.addBackerList(MetaApexType.class, myInnerTypes);
        return backedList;
    }

    @SuppressWarnings("unused")
    public void setAllUnclassifiedContents(List<MetaEntity> list) {
    }

    @Override
    public void checkIdentical(MetaEntity that, IdenticalCheck.CheckLog log) {
        super.checkIdentical(that, log);
        MetaApexClass copy = log.checkType(that, MetaApexClass.class);

        // getConstructors includes the implicit exception constructors on both sides, so those
        // take part in the comparison.
        log.checkCollection("constructors: ", this.getConstructors(), copy.getConstructors());
        log.checkCollection("methods: ", this.getMethods(), copy.getMethods());
        log.checkCollection("properties: ", this.getProperties(), copy.getProperties());
        log.checkCollection("inner types: ", this.getInnerTypes(), copy.getInnerTypes());
        // Against another implementation of this class, raw reference names are compared. Against
        // any other class type, this class's names are matched against the copy's resolved
        // supertypes and outer class.
        if (copy instanceof MetaApexClassImpl) {
            MetaApexClassImpl copyImpl = (MetaApexClassImpl) copy;
            log.checkEquals("super-class-ref: ", this.getSuperClassString(), copyImpl.getSuperClassString());
            log.checkEquals("outer-class-ref: ", this.getOuterClassName(), copyImpl.getOuterClassName());
            log.checkRefsCollection("interfaces: ", this.getSuperInterfaceRefs(), copyImpl.getSuperInterfaceRefs());
        } else {
            log.checkReference("super-class-ref: ", this.getSuperClassString(), copy.getSuperClass());
            log.checkReference("outer-class-ref: ", this.getOuterClassName(), copy.getOuterClass());
            log.checkCollection("interfaces: ", this.getSuperInterfaces(), copy.getSuperInterfaces());
        }
    }

    public MetaApexClassImpl addConstructor(MetaApexConstructorImpl constructor) {
        // Every mutator checks writability first, so a frozen class rejects the change before any
        // list is touched.
        assertWritable();
        // adaptMember is applied to each member before it is stored, as in addProperty and
        // addMethod.
        myConstructors.add(adaptMember(constructor));
        return this;
    }

    public MetaApexClassImpl addProperty(MetaApexPropertyImpl prop) {
        assertWritable();
        myProperties.add(adaptMember(prop));
        return this;
    }

    public MetaApexClassImpl addInnerType(MetaApexType type) {
        assertWritable();
        // The cast requires a MetaApexTypeBase. The inner type gets this class as its outer class
        // and inherits this class's namespace qualification.
        myInnerTypes.add(((MetaApexTypeBase<?>) type).withOuterClass(this).setNamespaceQualification(getNamespaceQualification()));
        return this;
    }

    public MetaApexClassImpl addMethod(MetaApexMethodImpl method) {
        assertWritable();
        myMethods.add(adaptMember(method));
        return this;
    }

    public MetaApexClassImpl addSuperInterface(String name) {
        assertWritable();
        // Only the name is stored here; resolution waits until setManager.
        MetaApexRef.TypeRef ref = new MetaApexRef.TypeRef();
        ref.setName(name);
        mySuperInterfaceRefs.add(ref);
        return this;
    }

    public MetaApexClassImpl addTemplatedSuperInterface(String name) {
        assertWritable();
        MetaApexRef.TemplatedTypeRef ref = new MetaApexRef.TemplatedTypeRef();
        ref.setName(name);
        mySuperInterfaceRefs.add(ref);
        return this;
    }

    public MetaApexClassImpl setSuperClass(String name) {
        assertWritable();
        mySuperClassRef.setName(name);
        return this;
    }

    @Override
    public MetaApexClassImpl setManager(RootMetaManager manager) {
        // The manager must reach every member, the superclass reference and each interface
        // reference before use, or their getValue lookups have no manager.
        setManagerAll(myMethods, manager);
        setManagerAll(myConstructors, manager);
        setManagerAll(myInnerTypes, manager);
        setManagerAll(myProperties, manager);
        mySuperClassRef.setManager(manager);
        setManagerAllRefs(mySuperInterfaceRefs, manager);
        return super.setManager(manager);
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        return myAssignableHelper.isAssignableFrom(type);
    }
}
