/*
 * Models an SObject type for the metadata model and maps it to an XML "sobject" element through
 * IntelliJ's xmlb annotations. Fields, relationships and child relationships are each merged in a
 * fixed order: members of the resolved super type (only when that type is itself an SObject), then
 * the stable content filled by the add methods, then custom content. Custom content comes from a
 * customization delegate that setManager creates; before that call an empty fallback holder is
 * used. Only the stable content and this type's own methods are written by the serialized getters,
 * so inherited and custom members never reach the XML. Inherited methods are merged too, with any
 * clone method rebuilt to return this SObject type.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImpl;
import com.norvadex.salesforce.impl.meta.components.MetaChildToParentRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaParentToChildRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaSObjectFieldImpl;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("sobject")
public class MetaSObjectImpl extends MetaApexTypeBase<MetaSObjectImpl> implements MetaSObject, IdenticalCheck, MetaSObjectContent {
    /**
     * Namespace prefix split off the full name in the constructor and kept apart from the stored
     * name; getNameWithPrefix and getQualifiedName join the two again.
     */
    private String myNamespacePrefix;
    @Transient
    private final MetaApexAssignableFrom.AssignableSObjectHelper myAssignableHelper = new MetaApexAssignableFrom.AssignableSObjectHelper(this);
    @Transient
    private final List<MetaApexMethod> myMethods = new ArrayList<MetaApexMethod>();
    @Transient
    private final MetaSObjectContentImpl myStableContent = new MetaSObjectContentImpl(this);
    @Transient
    private final MetaSObjectContentImpl myDummyCustomContent = new MetaSObjectContentImpl(this);
    @Transient
    private SObjectCustomizationDelegate myCustomizationDelegate;
    @Transient
    private final MetaApexRef.TypeRef mySuperTypeRef = new MetaApexRef.TypeRef();

    public MetaSObjectImpl() {
        // The no-argument constructor lets the xmlb serializer create an instance and then fill it
        // through the annotated setters.
        this(null, null);
    }

    public MetaSObjectImpl(String name, String superType) {
        // The base class receives the name with any namespace prefix removed, "Schema" as its
        // namespace and an empty list.
        super(MetaSObject.NamespacePrefixHelper.getNameWithoutPrefix(name), "Schema", Collections.emptyList());
        this.myNamespacePrefix = MetaSObject.NamespacePrefixHelper.extractNamespacePrefix(name);
        setSuperTypeString(superType);
    }

    @NotNull
    @Override
    public MetaApexType getSuperType() {
        return mySuperTypeRef.getValue();
    }

    @Property
    @Nullable
    @Attribute("super")
    public String getSuperTypeString() {
        return mySuperTypeRef.getName();
    }

    public void setSuperTypeString(@Nullable String superType) {
        mySuperTypeRef.setName(superType);
    }

    @Override
    @Nullable
    public String getNameWithPrefix() {
        // A prefix "abc" and name "Foo__c" give "abc__Foo__c"; with no prefix the result is null,
        // not the bare name.
        return myNamespacePrefix != null? myNamespacePrefix + "__" + getName() : null;
    }

    @Property
    @Nullable
    @Attribute("namespace")
    public String getNamespacePrefix() {
        return myNamespacePrefix;
    }

    public void setNamespacePrefix(String namespacePrefix) {
        myNamespacePrefix = namespacePrefix;
    }

    @NotNull
    @Override
    public List<MetaSObjectRelationship> getRelationships() {
        // The merged list is a fresh copy in the order super, stable, custom; an entry present in
        // two sources appears twice.
        MetaApexType superType = getSuperType();
        List<MetaSObjectRelationship> superRelationships = new ArrayList<MetaSObjectRelationship>();
        if (superType instanceof MetaSObject) {
            superRelationships.addAll(((MetaSObject) superType).getRelationships());
        }
        // concat gives a combined view and newArrayList copies it, so callers can change the
        // result without touching the sources.
        return ContainerUtil.newArrayList(ContainerUtil.concat(superRelationships,
                myStableContent.getRelationships(),
                getCustomContent().getRelationships()));
    }

    @NotNull
    @Override
    public List<MetaSObjectRelationship> getChildRelationships() {
        MetaApexType superType = getSuperType();
        List<MetaSObjectRelationship> superRelationships = new ArrayList<MetaSObjectRelationship>();
        if (superType instanceof MetaSObject) {
            superRelationships.addAll(((MetaSObject) superType).getChildRelationships());
        }
        return ContainerUtil.newArrayList(ContainerUtil.concat(superRelationships,
                myStableContent.getChildRelationships(),
                getCustomContent().getChildRelationships()));
    }

    @NotNull
    @Override
    public List<MetaSObjectRecordType> getRecordTypes() {
        return getCustomContent().getRecordTypes();
    }

    @Nullable
    @Override
    public String getSettingsType() {
        return getCustomContent().getSettingsType();
    }

    // Intentionally empty setters paired with the serialized getters
    public void setSerializedRelationships(List<MetaEntity> relationships) {}

    public void setSerializedChildRelationships(List<MetaEntity> relationships) {}

    @Tag("relationships")
    @Property
    @AbstractCollection(surroundWithTag = false, elementTypes = {MetaChildToParentRelationshipImpl.class})
    public List<MetaEntity> getSerializedRelationships() {
        // Only stable relationships are exposed here, so super-type and custom relationships are
        // left out of the XML.
        BackedMembersList result = new BackedMembersList();
        result.addBackerList(MetaChildToParentRelationshipImpl.class, myStableContent.getRelationships());
        return result;
    }

    @Tag("childRelationships")
    @Property
    @AbstractCollection(surroundWithTag = false, elementTypes = {MetaParentToChildRelationshipImpl.class})
    public List<MetaEntity> getSerializedChildRelationships() {
        BackedMembersList result = new BackedMembersList();
        result.addBackerList(MetaParentToChildRelationshipImpl.class, myStableContent.getChildRelationships());
        return result;
    }

    @NotNull
    @Override
    public List<MetaSObjectField> getFields() {
        MetaApexType superType = getSuperType();
        List<MetaSObjectField> superFields = new ArrayList<MetaSObjectField>();
        if (superType instanceof MetaSObject) {
            superFields.addAll(((MetaSObject) superType).getFields());
        }
        // Same super, stable, custom order as getRelationships, so inherited fields come first.
        return ContainerUtil.newArrayList(ContainerUtil.concat(superFields,
                myStableContent.getFields(),
                getCustomContent().getFields()));
    }

    @NotNull
    @Override
    public List<MetaSObjectFieldSet> getFieldSets() {
        return getCustomContent().getFieldSets();
    }

    @NotNull
    @Override
    public List<MetaSObjectField> getDescribePointers() {
        // For each merged field, inherited and custom ones included, a public static member of
        // type Schema.SObjectField is built with the field's name and field type, then adapted to
        // this owner.
        List<MetaSObjectField> result = ContainerUtil.newArrayList();
        for (MetaSObjectField field : getFields()) {
            MetaSObjectFieldImpl describeField = new MetaSObjectFieldImpl(field.getName(), "Schema.SObjectField", field.getFieldType());
            describeField.addModifier("public");
            describeField.addModifier("static");
            MetaSObjectField adaptedDescribeField = adaptMember(describeField);
            result.add(adaptedDescribeField);
        }
        RootMetaManager metaManager = getMetaManager();
        // The manager is applied only if one is already set; otherwise the built members are
        // returned without one.
        if (metaManager != null) {
            setManagerAll(result, metaManager);
        }
        return result;
    }

    public void setSerializedFields(List<MetaEntity> fields) {}

    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false, elementTypes = {MetaSObjectFieldImpl.class})
    public List<MetaEntity> getSerializedFields() {
        // Serializes stable fields only; the collection is written without a surrounding tag.
        BackedMembersList result = new BackedMembersList();
        result.addBackerList(MetaSObjectFieldImpl.class, myStableContent.getFields());
        return result;
    }

    @NotNull
    @Override
    @Transient
    public List<MetaApexMethod> getMethods() {
        MetaApexType superType = getSuperType();
        List<MetaApexMethod> superMethods = new ArrayList<MetaApexMethod>();
        // The checks are independent, so a super type implementing both interfaces contributes
        // both method lists.
        if (superType instanceof MetaApexClass) {
            superMethods.addAll(((MetaApexClass) superType).getMethods());
        }
        if (superType instanceof MetaSObject) {
            superMethods.addAll(((MetaSObject) superType).getMethods());
        }
        // Inherited clone methods are rebuilt so that they return this SObject type
        List<MetaApexMethod> filteredSuperMethods = new ArrayList<MetaApexMethod>();
        List<MetaApexMethod> modifiedCloneMethods = new ArrayList<MetaApexMethod>();
        for (MetaApexMethod superMethod : superMethods) {
            // The match ignores case, so "Clone" and "CLONE" are rebuilt as well.
            boolean cloneMethod = StringUtil.equalsIgnoreCase("clone", superMethod.getName());
            if (cloneMethod) {
                modifiedCloneMethods.add(buildCloneMethod(superMethod));
            } else {
                filteredSuperMethods.add(superMethod);
            }
        }
        // Order is inherited non-clone methods, then rebuilt clone methods, then this type's own
        // methods.
        return ContainerUtil.newArrayList(ContainerUtil.concat(filteredSuperMethods, modifiedCloneMethods, myMethods));
    }

    @NotNull
    private MetaApexMethod buildCloneMethod(@NotNull MetaApexMethod originalCloneMethod) {
        // The rebuilt method keeps the original name but returns this SObject's name without its
        // namespace prefix; parameters and modifiers are copied as text.
        MetaApexMethodImpl modifiedCloneMethod = new MetaApexMethodImpl(originalCloneMethod.getName(), getName());
        modifiedCloneMethod.setOwnerImpl(this);
        for (MetaApexParameter parameter : originalCloneMethod.getParameters()) {
            modifiedCloneMethod.addParameter(parameter.getName(), parameter.getTypeString());
        }
        for (MetaApexModifier modifier : originalCloneMethod.getModifiers()) {
            modifiedCloneMethod.addModifier(modifier.getText());
        }
        modifiedCloneMethod.setManager(getMetaManager());
        return modifiedCloneMethod;
    }

    public void setSerializedMethods(List<MetaEntity> methods) {}

    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false, elementTypes = {MetaApexMethodImpl.class})
    public List<MetaEntity> getSerializedMethods() {
        BackedMembersList result = new BackedMembersList();
        result.addBackerList(MetaApexMethodImpl.class, myMethods);
        return result;
    }

    public MetaSObjectImpl addMethod(@NotNull MetaApexMethodImpl method) {
        // Writability is checked before adding, and the method is adapted to this owner before it
        // is stored.
        assertWritable();
        myMethods.add(adaptMember(method));
        return this;
    }

    public MetaSObjectImpl addField(@NotNull MetaSObjectFieldImpl field) {
        // Delegates to the stable content, which returns this object so calls can be chained.
        return myStableContent.addField(field);
    }

    public MetaSObjectImpl addRelationship(@NotNull MetaChildToParentRelationshipImpl relationship) {
        return myStableContent.addRelationship(relationship);
    }

    public MetaSObjectImpl addChildRelationship(@NotNull MetaParentToChildRelationshipImpl relationship) {
        return myStableContent.addChildRelationship(relationship);
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        return myAssignableHelper.isAssignableFrom(type);
    }

    @Override
    public MetaSObjectImpl setManager(RootMetaManager manager) {
        // Contents, methods and the super-type reference get the manager before the delegate is
        // built from this object; manager.getProject() is called, so a null manager fails here.
        myStableContent.setManager(manager);
        setManagerAll(myMethods, manager);
        mySuperTypeRef.setManager(manager);
        myCustomizationDelegate = SObjectSourceManager.getInstance(manager.getProject()).createCustomizationDelegate(this);
        return super.setManager(manager);
    }

    private MetaSObjectContentImpl getCustomContent() {
        // Custom content is read from the delegate on every call, never cached here.
        return myCustomizationDelegate == null ? myDummyCustomContent : myCustomizationDelegate.getCustomContent();
    }

    @Override
    public void checkIdentical(MetaEntity that, CheckLog log) {
        // Compares the merged lists, so members inherited from the super type and custom content
        // take part in the check.
        super.checkIdentical(that, log);
        MetaSObject copy = log.checkType(that, MetaSObject.class);
        log.checkCollection("fields :", getFields(), copy.getFields());
        log.checkCollection("relationships :", getRelationships(), copy.getRelationships());
        log.checkCollection("child relationships :", getChildRelationships(), copy.getChildRelationships());
    }

    @Transient
    @Override
    public List<MetaApexModifier> getModifiers() {
        // SObjects report no modifiers; the String overload of hasModifier always answers false,
        // while the MetaApexModifier overload defers to the base class.
        return Collections.emptyList();
    }

    @Override
    public boolean hasModifier(MetaApexModifier one) {
        return super.hasModifier(one);
    }

    @Override
    public boolean hasModifier(@NotNull String modifier) {
        return false;
    }

    @Transient
    @Override
    @Nullable
    public String getOuterClassName() {
        // SObjects don't have outer classes
        return null;
    }

    @Transient
    @Override
    @Nullable
    public MetaApexClass getOuterClass() {
        // SObjects don't have outer classes
        return null;
    }

    @Override
    public void setOuterClassImpl(@Nullable MetaApexClass outer) {
        // SObjects cannot be nested, so setting an outer class is rejected.
        throw new UnsupportedOperationException("SObjects don't have outer classes");
    }

    @Override
    public MetaSObjectImpl addModifier(@NotNull String text) {
        // Rejected because getModifiers reports no modifiers for SObjects.
        throw new UnsupportedOperationException("SObjects don't have modifiers");
    }

    @NotNull
    @Override
    public String getQualifiedName() {
        // Managed types use the prefixed name; if that is null because no prefix is set, the base
        // class's qualified name is used.
        String name = isManaged() ? getNameWithPrefix() : getName();
        if (name == null) {
            name = super.getQualifiedName();
        }
        return name;
    }

    @Transient
    @Override
    @Nullable
    public String getNamespaceString() {
        // Overridden only so the annotation keeps this value out of the XML; the result is the
        // base class's.
        return super.getNamespaceString();
    }
}
