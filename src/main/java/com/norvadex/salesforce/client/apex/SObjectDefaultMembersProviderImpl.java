/*
 * Builds the default members of an SObject model: common fields, links to parent records, a fixed
 * set of child relationships and, for custom settings, static accessor methods. setupSObject
 * drives the order: common fields and standard parent links first, then one of two branches, then
 * the child relationships. The first branch adds custom-settings methods and a setup owner; the
 * other adds optional standard fields chosen by the describe flags. appendCustomSettingsMethods
 * and appendHistoryFields are public and static, so callers can use them without an instance. Only
 * the history branch needs the held project, which it uses to reach the history SObject manager.
 */
package com.norvadex.salesforce.client.apex;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.SObjectDefaultMembersProvider;
import com.norvadex.salesforce.client.impl.NewHistorySObjectManager;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexParameterImpl;
import com.norvadex.salesforce.impl.meta.components.MetaChildToParentRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaParentToChildRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaSObjectFieldImpl;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;
import com.sforce.soap.metadata.CustomSettingsType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SObjectDefaultMembersProviderImpl extends SObjectDefaultMembersProvider {
    /**
     * Read only by appendOptionalStandardFieldsAndRelationships, to get the
     * NewHistorySObjectManager when history is enabled.
     */
    private final Project myProject;

    public SObjectDefaultMembersProviderImpl(Project project) {
        this.myProject = project;
    }

    /**
     * Adds public static accessors whose return types use the object's own name; a settings kind
     * other than List or Hierarchy adds nothing. Every method added by one call shares the same
     * modifiers list, and each parameterless one also shares the same empty parameter list.
     */
    public static void appendCustomSettingsMethods(MetaSObjectImpl destination, CustomSettingsType settingsType) {
        ArrayList<String> modifiers = ContainerUtil.newArrayList("public", "static");
        List<MetaApexParameter> empty = ContainerUtil.emptyList();
        // With a destination named "Cfg__c", the List branch gives getAll the return type
        // "Map<String, Cfg__c>" and gives the lookups "Cfg__c".
        String name = destination.getName();

       // List settings get a map of all records plus two single-record lookups, each taking a
       // String dataSetName.
       if (CustomSettingsType.List == settingsType) {
          destination.addMethod(new MetaApexMethodImpl("getAll", modifiers, empty, "Map<String, " + name + ">"));
          destination.addMethod(new MetaApexMethodImpl("getInstance", modifiers, asList(paramImpl("dataSetName", "String")), name));
          destination.addMethod(new MetaApexMethodImpl("getValues", modifiers, asList(paramImpl("dataSetName", "String")), name));
        } else if (CustomSettingsType.Hierarchy == settingsType) {
           destination.addMethod(new MetaApexMethodImpl("getOrgDefaults", modifiers, empty, name));
           destination.addMethod(new MetaApexMethodImpl("getInstance", modifiers, empty, name));
           destination.addMethod(new MetaApexMethodImpl("getInstance", modifiers, asList(paramImpl("userOrProfileId", "ID")), name));
           destination.addMethod(new MetaApexMethodImpl("getOrgDefaults", modifiers, asList(paramImpl("dataSetName", "String")), name));
           destination.addMethod(new MetaApexMethodImpl("getAll", modifiers, empty, name));
           destination.addMethod(new MetaApexMethodImpl("getValues", modifiers, asList(paramImpl("userOrProfile", "ID")), name));
        }
    }

    /**
     * Fills a history SObject with its fixed fields and two parent links: CreatedBy points to
     * User, and Parent points to the type named by parentName. OldValue and NewValue are typed
     * Object because their field type is anyType.
     */
    public static void appendHistoryFields(MetaSObjectImpl destination, String parentName) {
        appendField(destination, "Id", "ID", "id");
        appendField(destination, "CreatedById", "ID", "reference");
        appendField(destination, "CreatedDate", "dateTime", "datetime");
        appendField(destination, "Field", "String", "picklist");
        appendField(destination, "IsDeleted", "boolean", "boolean");
        appendField(destination, "ParentId", "ID", "reference");
        appendField(destination, "OldValue", "Object", "anyType");
        appendField(destination, "NewValue", "Object", "anyType");

        appendChildToParent(destination, "CreatedBy", "User");
        appendChildToParent(destination, "Parent", parentName);
    }

    /**
     * Copies the varargs into a new list, so each generated method gets its own parameter list.
     */
    private static List<MetaApexParameter> asList(MetaApexParameter... params) {
        return ContainerUtil.newArrayList(params);
    }

    private static MetaApexParameter paramImpl(String name, String type) {
        return new MetaApexParameterImpl(name, type);
    }

    /**
     * customSettingsTypeName selects the branch. A name found in CustomSettingsType.valuesToEnums
     * makes the object a custom setting, which gets accessors and SetupOwner. Such an object gets
     * no owner, list-view, activity or history members. Any other name takes the optional-field
     * branch, driven by the four flags.
     */
    @Override
    public void setupSObject(@NotNull MetaSObjectImpl destination,
                             String customSettingsTypeName,
                             boolean hasListViews,
                             boolean hasMasterDetail,
                             boolean activityEnabled,
                             boolean historyEnabled) {
        appendFields(destination);
        appendStandardRelationship(destination);

        if (CustomSettingsType.valuesToEnums.containsKey(customSettingsTypeName)) {
            // The containsKey guard keeps names that the map does not know from reaching valueOf.
            appendCustomSettingsMethods(destination, CustomSettingsType.valueOf(customSettingsTypeName));
            appendCustomSettingsFieldsAndRelationship(destination);
        } else {
            appendOptionalStandardFieldsAndRelationships(destination, hasListViews, hasMasterDetail, activityEnabled, historyEnabled);
        }

        // Runs after either branch, so custom settings also receive these child relationships.
        appendChildRelationships(destination);
    }

    /**
     * Each call passes the relationship name first and the child SObject type second.
     */
    private static void appendChildRelationships(MetaSObjectImpl destination) {
        appendParentToChild(destination, "AttachedContentDocuments", "AttachedContentDocument");
        appendParentToChild(destination, "Attachments", "Attachment");
        appendParentToChild(destination, "RecordAssociatedGroups", "CollaborationGroupRecord");
        appendParentToChild(destination, "CombinedAttachments", "CombinedAttachment");
        appendParentToChild(destination, "DuplicateRecordItems", "DuplicateRecordItem");
        appendParentToChild(destination, "FeedSubscriptionsForEntity", "EntitySubscription");
        appendParentToChild(destination, "Notes", "Note");
        appendParentToChild(destination, "NotesAndAttachments", "NoteAndAttachment");
        appendParentToChild(destination, "ProcessInstances", "ProcessInstance");
        appendParentToChild(destination, "ProcessSteps", "ProcessInstanceHistory");
        appendParentToChild(destination, "TopicAssignments", "TopicAssignment");
    }

    /**
     * Fields every object receives, given as name, Apex type and then field type. Name,
     * RecordTypeId and CurrencyIsoCode are added without any condition.
     */
    private static void appendFields(MetaSObjectImpl destination) {
        appendField(destination, "Id", "ID", "id");
        appendField(destination, "Name", "string", "string");
        appendField(destination, "CreatedById", "ID", "reference");
        appendField(destination, "CreatedDate", "dateTime", "datetime");
        appendField(destination, "IsDeleted", "boolean", "boolean");
        appendField(destination, "LastModifiedById", "ID", "reference");
        appendField(destination, "LastModifiedDate", "dateTime", "datetime");
        appendField(destination, "SystemModstamp", "dateTime", "datetime");
        appendField(destination, "RecordTypeId", "ID", "reference");
        appendField(destination, "CurrencyIsoCode", "String", "picklist");
    }

    private static void appendCustomSettingsFieldsAndRelationship(MetaSObjectImpl destination) {
        appendField(destination, "SetupOwnerId", "ID", "reference");
        // SetupOwner targets the generic Name type, the same target used for references that can
        // point to more than one type.
        appendChildToParent(destination, "SetupOwner", "Name");
    }

    private static void appendStandardRelationship(MetaSObjectImpl destination) {
        appendChildToParent(destination, "CreatedBy", "User");
        appendChildToParent(destination, "LastModifiedBy", "User");
        appendChildToParent(destination, "RecordType", "RecordType");
    }

    /**
     * Not static, because the history step needs myProject.
     */
    private void appendOptionalStandardFieldsAndRelationships(@NotNull MetaSObjectImpl destination, boolean hasListViews, boolean hasMasterDetail, boolean activityEnabled, boolean historyEnabled) {
        if (hasListViews) {
            appendField(destination, "LastReferencedDate", "dateTime", "datetime");
            appendField(destination, "LastViewedDate", "dateTime", "datetime");
        }

        if (activityEnabled) {
            appendField(destination, "LastActivityDate", "dateTime", "datetime");
        }

        // Only objects without a master-detail relationship get OwnerId and the Owner link.
        if (!hasMasterDetail) {
            appendField(destination, "OwnerId", "ID", "reference");
            appendChildToParent(destination, "Owner", "Name");
        }

        if (historyEnabled) {
            // The manager returns the name of the history SObject for destination, creating it if
            // needed, and Histories links to that name.
            String historyName = NewHistorySObjectManager.getInstance(myProject)
                    .getOrCreateHistorySObjectFor(destination);
            appendParentToChild(destination, "Histories", historyName);
        }
    }

    /**
     * Arguments are the field name, its Apex type and its field type, in that order, matching
     * MetaSObjectFieldImpl's constructor.
     */
    private static void appendField(@NotNull MetaSObjectImpl owner, @NotNull String name, @NotNull String type, @NotNull String fieldType) {
        owner.addField(new MetaSObjectFieldImpl(name, type, fieldType));
    }

    private static void appendParentToChild(@NotNull MetaSObjectImpl owner, @NotNull String name, @NotNull String apiRelationshipType) {
        owner.addChildRelationship(new MetaParentToChildRelationshipImpl(name, apiRelationshipType));
    }

    private static void appendChildToParent(@NotNull MetaSObjectImpl owner, @NotNull String name, @NotNull String apiRelationshipType) {
        owner.addRelationship(new MetaChildToParentRelationshipImpl(name, apiRelationshipType));
    }
}
