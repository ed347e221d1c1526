/*
 * Describes an SObject field that the XML binding writes under a "field" tag. At construction a
 * possibly namespaced name is split into a bare name, passed to the parent, and a namespace
 * prefix, and the managed flag is set from whether a prefix was found. Getters annotated for
 * binding expose the namespace, managed and required flags, the value set and the field type.
 * checkIdentical extends the inherited comparison with the field type.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaValueSet;

import org.jetbrains.annotations.Nullable;

@Tag("field")
public class MetaSObjectFieldImpl extends MetaApexFieldImpl<MetaSObjectFieldImpl> implements MetaSObjectField {

    private String myNamespacePrefix;
    private String myFieldType;

    private boolean myManaged;
    private boolean myRequired;
    private MetaValueSet myValueSet;

    public MetaSObjectFieldImpl() {
        // No-arg constructor for the serializer; all three values start null, so the field starts
        // unmanaged.
        this(null, null, null);
    }

    public MetaSObjectFieldImpl(String name, String type, String fieldType) {
        super(MetaSObject.NamespacePrefixHelper.getNameWithoutPrefix(name), type, NO_STRINGS());
        myNamespacePrefix = MetaSObject.NamespacePrefixHelper.extractNamespacePrefix(name);
        // The managed flag is derived only here; a later setNamespacePrefix does not update it, so
        // setManaged has to be called separately.
        myManaged = myNamespacePrefix != null;
        myFieldType = fieldType;
    }

    @Attribute("namespace")
    @Property
    @Nullable
    public String getNamespacePrefix() {
        return myNamespacePrefix;
    }

    public void setNamespacePrefix(String namespacePrefix) {
        myNamespacePrefix = namespacePrefix;
    }

    @Nullable
    @Override
    public String getNameWithPrefix() {
        // Rebuilds the prefixed name by joining with "__"; for example, prefix "ns" and name
        // "Amount__c" give "ns__Amount__c".
        if (myNamespacePrefix != null) {
            return myNamespacePrefix + "__" + getName();
        }
        // Fields without a prefix return null here, not their bare name.
        return null;
    }

    @Attribute("managed")
    @Property
    @Override
    public boolean isManaged() {
        return myManaged;
    }

    public void setManaged(boolean managed) {
        myManaged = managed;
    }

    @Attribute("required")
    @Property
    @Override
    public boolean isRequired() {
        return myRequired;
    }

    @Tag("valueSet")
    @Property
    @Nullable
    @Override
    public MetaValueSet getValueSet() {
        return myValueSet;
    }

    public void setValueSet(@Nullable MetaValueSet valueSet) {
        myValueSet = valueSet;
    }

    public void setRequired(boolean required) {
        myRequired = required;
    }

    @Attribute("fieldType")
    @Nullable
    @Override
    public String getFieldType() {
        return myFieldType;
    }

    public void setFieldType(String fieldType) {
        myFieldType = fieldType;
    }

    @Override
    public void checkIdentical(MetaEntity copy, IdenticalCheck.CheckLog log) {
        // Runs the inherited checks first, then compares the field type; namespace, flags and
        // value set are not compared by this override.
        super.checkIdentical(copy, log);

        MetaSObjectField that = log.checkType(copy, MetaSObjectField.class);
        log.checkEquals("fieldType: ", getFieldType(), that.getFieldType());
    }
}
