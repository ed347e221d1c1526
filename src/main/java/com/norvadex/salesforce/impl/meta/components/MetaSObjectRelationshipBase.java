/*
 * Base for relationship fields, written under a "relationship" tag. It adds a SOQL type held by
 * name in a type reference to the inherited field data. The name is written through
 * getSoqlTypeString, and getSoqlType returns the reference's value only when it is an SObject.
 * setManager gives the reference the same root manager as the field. checkIdentical compares SOQL
 * types by name or against the copy's SObject, depending on the copy's class.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

import org.jetbrains.annotations.Nullable;

@Tag("relationship")
public abstract class MetaSObjectRelationshipBase
    extends MetaSObjectFieldImpl
    implements MetaSObjectRelationship
{
    /**
     * Transient so the binder skips the reference object; only its name is written, as the
     * "soqlType" attribute.
     */
    @Transient
    private final MetaApexRef.TypeRef mySoqlTypeRef = new MetaApexRef.TypeRef();

    protected MetaSObjectRelationshipBase(String name, String apexType, String soqlType) {
        // Relationships pass no field type, so getFieldType returns null unless it is set later.
        super(name, apexType, null);
        mySoqlTypeRef.setName(soqlType);
    }

    @Nullable
    @Override
    public MetaSObject getSoqlType() {
        MetaApexType apexType = mySoqlTypeRef.getValue();
        // Gives null both when the reference yields no value and when the value is a type other
        // than an SObject.
        return apexType instanceof MetaSObject ? (MetaSObject) apexType : null;

    }

    @Attribute("soqlType")
    @Property
    @Nullable
    public String getSoqlTypeString() {
        return mySoqlTypeRef.getName();
    }

    public void setSoqlTypeString(@Nullable String soqlType) {
        mySoqlTypeRef.setName(soqlType);
    }

    @Override
    protected MetaSObjectFieldImpl setManager(RootMetaManager rootMetaManager) {
        // Sets the reference's manager before the inherited setup so both use the same root
        // manager.
        mySoqlTypeRef.setManager(rootMetaManager);
        return super.setManager(rootMetaManager);
    }

    @Override
    public void checkIdentical(MetaEntity copy, IdenticalCheck.CheckLog log) {
        super.checkIdentical(copy, log);

        MetaSObjectRelationship that = log.checkType(copy, MetaSObjectRelationship.class);

        // When both sides are this base class, the stored names are compared directly; otherwise
        // this name is checked against the copy's SObject through checkReference.
        if (that instanceof MetaSObjectRelationshipBase) {
            log.checkEquals("soqlTypeRef: ", this.getSoqlTypeString(), ((MetaSObjectRelationshipBase) that).getSoqlTypeString());
        } else {
            log.checkReference("soqlTypeRef: ", this.getSoqlTypeString(), that.getSoqlType());
        }
    }
}
