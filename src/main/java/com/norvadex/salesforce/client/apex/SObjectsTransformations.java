/*
 * Turns Salesforce partner describe results and Metadata API custom objects into MetaSObjectImpl
 * models. The describe path copies standard fields, adds a parent link for each reference field
 * that has a relationship name, and adds child relationships. The metadata path copies custom
 * fields and adds custom-settings accessors through SObjectDefaultMembersProviderImpl. Both paths
 * name types through SObjectFieldTypeConverter and set each field's required flag.
 */
package com.norvadex.salesforce.client.apex;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;
import com.norvadex.salesforce.impl.meta.components.MetaChildToParentRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaParentToChildRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaSObjectFieldImpl;
import com.sforce.soap.metadata.CustomField;
import com.sforce.soap.metadata.CustomObject;
import com.sforce.soap.metadata.CustomSettingsType;
import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SObjectsTransformations {
    private static final String SOBJECT = "SObject";

    /**
     * Case-insensitive, so "task" and "Task" both give getSuperType the Activity supertype.
     */
    public static final Set<String> ACTIVITY_CHILDREN = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER) {{
        addAll(Arrays.asList("ActivityHistory", "Event", "LookedUpFromActivity", "OpenActivity", "Task"));
    }};

    /**
     * The Apex type comes from the SOAP type through convertSoapToApex, while the field type keeps
     * the partner type's string form. A field counts as required exactly when it is not nillable.
     */
    private static MetaSObjectFieldImpl newMetaSObjectFieldImpl(@NotNull Field field) {
        String type = SObjectFieldTypeConverter.convertSoapToApex(field.getSoapType().toString());
        final MetaSObjectFieldImpl result = new MetaSObjectFieldImpl(field.getName(), type, field.getType().toString());
        result.setRequired(!field.isNillable());
        return result;
    }

    public static MetaSObjectImpl newMetaSObjectImpl(DescribeSObjectResult describeSObjectResult, String orgPrefix) {
        final String name = describeSObjectResult.getName();
        final MetaSObjectImpl result = new MetaSObjectImpl(name, getSuperType(name));
        // When the model reports a namespace prefix that differs from orgPrefix, ignoring case,
        // the object is marked managed.
        final String prefix = result.getNamespacePrefix();
        if (prefix != null && !StringUtil.equalsIgnoreCase(orgPrefix, prefix)) {
            result.setManaged(true);
        }

        for (Field next : describeSObjectResult.getFields()) {
            // Custom fields are skipped, so this path only copies standard fields.
            if (next.isCustom()) {
                continue;
            }

            result.addField(newMetaSObjectFieldImpl(next));
            final String relationshipName = next.getRelationshipName();
            if (relationshipName != null) {
                final String[] referenceTo = next.getReferenceTo();
                final int length = referenceTo.length;
                // A field with a relationship name but no reference targets keeps its field entry
                // but gets no relationship.
                if (length == 0) {
                    continue;
                }

                // polymorphic references point to the generic Name type
                final String reference;
                if (length == 1) {
                    reference = referenceTo[0];
                } else {
                    reference = "Name";
                }
                result.addRelationship(new MetaChildToParentRelationshipImpl(relationshipName, reference));
            }
        }

        // Child relationships are added only when their name is non-null and has no "__", so a
        // name such as "Items__r" is skipped.
        for (ChildRelationship next : describeSObjectResult.getChildRelationships()) {
            final String relationshipName = next.getRelationshipName();
            if (relationshipName != null && !relationshipName.contains("__")) {
                result.addChildRelationship(new MetaParentToChildRelationshipImpl(relationshipName, next.getChildSObject()));
            }
        }

        return result;
    }

    private static String getSuperType(String name) {
        return ACTIVITY_CHILDREN.contains(name) ? "Activity" : SOBJECT;
    }

    /**
     * Returns null when the field has no full name, and the CustomObject overload drops that
     * field. A metadata type missing from the converter tables leaves both type strings null.
     */
    @Nullable
    public static MetaSObjectFieldImpl newMetaSObjectFieldImpl(CustomField field) {
        final String fullName = field.getFullName();
        if (fullName == null) {
            return null;
        }
        final String type = field.getType().toString();
        final MetaSObjectFieldImpl result = new MetaSObjectFieldImpl(fullName, SObjectFieldTypeConverter.convertMetadataToApex(type), SObjectFieldTypeConverter.convertMetadataToPartner(type));
        result.setRequired(field.isRequired());
        return result;
    }


    public static MetaSObjectImpl newMetaSObjectImpl(CustomObject obj) {
        // The supertype is always SObject here; the activity check in getSuperType is not applied
        // on this path.
        final MetaSObjectImpl result = new MetaSObjectImpl(obj.getFullName(), SOBJECT);
        final CustomSettingsType customSettingsType = obj.getCustomSettingsType();
        // A custom setting gets only its accessor methods here; the default members from
        // setupSObject are not added on this path.
        if (customSettingsType != null) {
            SObjectDefaultMembersProviderImpl.appendCustomSettingsMethods(result, customSettingsType);

        }
        for (CustomField field : obj.getFields()) {
            final MetaSObjectFieldImpl res = newMetaSObjectFieldImpl(field);
            if (res != null) {
                result.addField(res);
            }
        }
        return result;
    }
}
