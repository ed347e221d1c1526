/*
 * Builds metadata models of SObjects, with their fields, relationships, field sets, record types
 * and value sets, from the project's XML object source files as read through the DOM layer.
 * createMetaSObject turns one file into a MetaSObjectImpl: it sets the namespace prefix and
 * managed flag, fills in fields, and passes flags read from the XML to the default members
 * provider. setupContent fills a content object, adding child relationships from a project-wide
 * map and then fields, field sets, record types and the settings type. That map is built on first
 * use by scanning every source SObject file through the short names cache. Nothing in this class
 * resets it afterwards.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManagerImpl;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.apex.SObjectFieldTypeConverter;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.impl.meta.MetaSObjectContentImpl;
import com.norvadex.salesforce.impl.meta.MetaSObjectFieldSet;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;
import com.norvadex.salesforce.impl.meta.SObjectCustomizationDelegate;
import com.norvadex.salesforce.impl.meta.SObjectSourceManager;
import com.norvadex.salesforce.impl.meta.components.MetaChildToParentRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaParentToChildRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaSObjectFieldImpl;
import com.norvadex.salesforce.impl.meta.components.MetaSObjectRecordTypeImpl;
import com.norvadex.salesforce.impl.meta.components.MetaValueSetImpl;
import com.norvadex.salesforce.impl.meta.managers.FullGlobalValueSetMetaManager;
import com.norvadex.salesforce.impl.meta.managers.GlobalValueSetMetaManager;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomField;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomFieldSet;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomFieldValueSet;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomRecordType;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomRoot;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomValueDefinition;
import com.norvadex.salesforce.impl.meta.managers.dom.ValueDefinitionItemDom;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;
import com.sforce.soap.metadata.FieldType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SObjectSourceManagerImpl extends SObjectSourceManager {

    private final Project myProject;
    private final ApexShortNamesCache myShortNamesCache;

    /**
     * Keyed by the relationshipType value of a child's relationship field, so each parent name
     * maps to the relationships that point at it. It stays null until the first
     * setupChildRelationships call.
     */
    private MultiMap<String, MetaParentToChildRelationshipImpl> myChildRelationships = null;

    public SObjectSourceManagerImpl(@NotNull Project project) {
        myProject = project;
        myShortNamesCache = ApexShortNamesCache.getInstance(project);
    }

    private Project getProject() {
        return myProject;
    }

    @Override
    public MetaSObject createMetaSObject(PsiFile file) {
        // The object name comes from the file name with its last extension removed, so a file
        // named Invoice__c.object yields Invoice__c.
        final String name = FileUtil.getNameWithoutExtension(file.getName());

        final MetaSObjectImpl result = new MetaSObjectImpl(name, "SObject");

        final String prefix = result.getNamespacePrefix();

        // MetaSObjectImpl derives the prefix from the name, and a prefix found there marks the
        // object as managed. An unprefixed custom object takes the org's prefix instead, and an
        // unprefixed standard object keeps a null prefix.
        if (prefix != null) {
            result.setManaged(true);
        } else if (isCustom(name)) {
            result.setNamespacePrefix(getOrgNamespacePrefix());
        }

        // The cast requires an XML file that the DOM layer maps to SObjectDomRoot.
        final SObjectDomRoot domRoot = getSObjectRoot(getProject(), (XmlFile) file);

        // setup fields
        final boolean hasMasterDetail = setupFieldsAndRelationship(new MetaSObjectContentImpl(result), domRoot);

        // list views
        final boolean hasListViews = domRoot.getListViews().getValue() != null;

        // compliance features
        final boolean activityEnabled = Boolean.valueOf(domRoot.getEnableActivities().getValue());
        // Boolean.valueOf yields false for a missing tag or any text other than a case-insensitive
        // "true".
        final boolean historyEnabled = Boolean.valueOf(domRoot.getEnableHistory().getValue());

        // custom settings
        final String customSettingsTypeName = domRoot.getCustomSettingsType().getValue();

        // Every flag gathered above goes to the default members provider, which completes result
        // with its members.
        SObjectDefaultMembersProvider.getInstance(getProject()).setupSObject(result,
                customSettingsTypeName, hasListViews, hasMasterDetail, activityEnabled, historyEnabled);
        result.setManager(NewFullMetaManager.getInstance(getProject()));
        return result;
    }

    @NotNull
    public static SObjectDomRoot getSObjectRoot(@NotNull Project project, @NotNull XmlFile file) {
        // getFileElement gives null for a file that does not map to SObjectDomRoot. The assert is
        // the only check here, so callers must pass object files.
        final DomFileElement<SObjectDomRoot> sObjectDomFile = DomManager.getDomManager(project).getFileElement(file, SObjectDomRoot.class);
        assert sObjectDomFile != null;
        return sObjectDomFile.getRootElement();
    }

    /**
     * Child relationships are added even when domRoot is null. The name must match the map key
     * exactly, because the MultiMap is keyed case-sensitively.
     */
    public void setupContent(MetaSObjectContentImpl sObjectContent, SObjectDomRoot domRoot, String name) {
        setupChildRelationships(sObjectContent, name);
        if (domRoot != null) {
            setupFieldsAndRelationship(sObjectContent, domRoot);

            for (SObjectDomFieldSet fieldSet : domRoot.getFieldSets()) {
                final String fullName = fieldSet.getFullName().getValue();
                // Field sets without a full name are skipped instead of being created unnamed.
                if (fullName == null) continue;

                final MetaSObjectFieldSet metaFieldSet = new MetaSObjectFieldSet(fullName);
                // Storing the backing XML element under XML_PSI_ELEMENT_KEY ties the meta field
                // set back to its source tag, as is also done for fields and relationships.
                metaFieldSet.getDataHolder().putUserData(ApexPsiMetaAdapterManagerImpl.XML_PSI_ELEMENT_KEY, fieldSet.getXmlElement());
                sObjectContent.addFieldSet(metaFieldSet);
            }

            setupRecordTypes(sObjectContent, domRoot);

            final String customSettingsType = domRoot.getCustomSettingsType().getValue();
            // The settings type is set only when the tag has a value, leaving the content's own
            // default otherwise.
            if (customSettingsType != null) {
                sObjectContent.setSettingsType(customSettingsType);
            }
        }
    }

    /**
     * Returns true for a missing name or one the helper does not treat as custom or external, and
     * callers use it to skip such fields.
     */
    private static boolean isNullOrNotCustom(@Nullable String name) {
        return name == null || !isCustom(name);
    }

    private static boolean isCustom(String name) {
        return MetaSObject.NamespacePrefixHelper.isCustomOrExternalSObjectName(name);
    }

    private static void setupRecordTypes(MetaSObjectContentImpl metaObjectContent, SObjectDomRoot domRoot) {
        // Record types without a full name are dropped before they are converted.
        domRoot.getRecordTypes().stream().filter(domRecordType -> domRecordType.getFullName().getValue() != null).map(domRecordType -> {
            return createRecordType(domRecordType);
        }).forEach(metaRecordType -> {
            metaObjectContent.addRecordType(metaRecordType);
        });
    }

    private static MetaSObjectRecordTypeImpl createRecordType(SObjectDomRecordType domRecordType) {
        MetaSObjectRecordTypeImpl metaRecordType = new MetaSObjectRecordTypeImpl(domRecordType.getFullName().getValue());
        for (Map.Entry<String, List<ValueDefinitionItemDom>> entry : domRecordType.getPicklistValues().entrySet()) {
            // Picklist keys are lowercased, so Status__c is stored as status__c and lookups must
            // use lowercase field names.
            metaRecordType.addFieldToValueDefinitions(entry.getKey().toLowerCase(),
                    GlobalValueSetMetaManager.mapValueDefinitions(entry.getValue()));
        }

        return metaRecordType;
    }

    /**
     * Returns true if any processed custom field has the MasterDetail metadata type. Fields with a
     * null or non-custom name are skipped entirely.
     */
    private boolean setupFieldsAndRelationship(MetaSObjectContentImpl sObjectContent, SObjectDomRoot domRoot) {
        boolean hasMasterDetail = false;
        for (SObjectDomField domField : domRoot.getFields()) {
            final String fieldName = domField.getFullName().getValue();
            if (isNullOrNotCustom(fieldName)) continue;

            final String metadataType = domField.getType().getValue();

            final String orgPrefix = getOrgNamespacePrefix();
            final XmlElement domFieldXmlElement = domField.getXmlElement();

            // StringUtil.equals tolerates a null metadataType, so a field without a type tag
            // simply does not count as master-detail.
            if (StringUtil.equals(FieldType.MasterDetail.toString(), metadataType)) hasMasterDetail = true;

            // The same metadata type is converted twice, once into the partner API type and once
            // into the Apex type, and both are given to the field.
            final String fieldType = SObjectFieldTypeConverter.convertMetadataToPartner(metadataType);
            final String apexType = SObjectFieldTypeConverter.convertMetadataToApex(metadataType);

            final MetaSObjectFieldImpl metaField = new MetaSObjectFieldImpl(fieldName,
                    apexType,
                    fieldType
            );

            // The field parses its own prefix from its name, and unprefixed fields fall back to
            // the org prefix, which may itself be null.
            if (metaField.getNamespacePrefix() == null) {
                metaField.setNamespacePrefix(orgPrefix);
            }

            // the required flag may be absent, default to false
            metaField.setRequired(Optional.ofNullable(domField.isRequired().getValue()).orElse(false));

            // The value set is attached before the field is added to the content.
            setupFieldValueSet(domField, metaField);

            metaField.getDataHolder().putUserData(ApexPsiMetaAdapterManagerImpl.XML_PSI_ELEMENT_KEY,
                    domFieldXmlElement);
            sObjectContent.addField(metaField);

            final String relationshipType = domField.getRelationshipType().getValue();
            // Any field with a relationshipType value also becomes a child-to-parent relationship
            // on this object, sharing the field's XML element.
            if (relationshipType != null) {
                // StringUtil.replace swaps every "__c" for "__r", so Account__c becomes Account__r
                // and ns__Parent__c becomes ns__Parent__r.
                final String relationshipName = StringUtil.replace(fieldName, "__c", "__r");
                final MetaChildToParentRelationshipImpl relationship = new MetaChildToParentRelationshipImpl(
                        relationshipName, relationshipType
                );
                if (relationship.getNamespacePrefix() == null) {
                    relationship.setNamespacePrefix(orgPrefix);
                }
                sObjectContent.addRelationship(relationship);
                relationship.getDataHolder().putUserData(ApexPsiMetaAdapterManagerImpl.XML_PSI_ELEMENT_KEY, domFieldXmlElement);
            }
        }
        return hasMasterDetail;
    }

    private static void setupFieldValueSet(@NotNull SObjectDomField domField, MetaSObjectFieldImpl metaField) {
        final SObjectDomFieldValueSet domValueSet = domField.getValueSet();
        // A field without a valueSet tag gets no value set at all.
        if (domValueSet == null) return;

        final String valueSetName = domValueSet.getValueSetName().getValue();

        final SObjectDomValueDefinition domValueDefinition = domValueSet.getValueSetDefinition();

        // The method returns only when there is neither a definition tag nor a value set name. A
        // name alone still produces a value set.
        if (!domValueDefinition.exists() && valueSetName == null) return;

        // This may be a global value set, or local picklist definition

        final MetaValueSetImpl metaValueSet = new MetaValueSetImpl(valueSetName);

        if (domValueDefinition != null) {

            // Local picklist entries are converted with the same mapping that global value sets
            // use.
            final List<MetaValueDefinitionItem> definition =
                    GlobalValueSetMetaManager.mapValueDefinitions(domValueDefinition.getValueDefinitions());

            metaValueSet.setDefinitions(definition);
        }

        final Project project = domField.getManager().getProject();

        // The project's global value set manager is attached, giving the value set access to the
        // project's global value sets.
        metaValueSet.setGlobalValueSetManager(FullGlobalValueSetMetaManager.getInstance(project));

        metaField.setValueSet(metaValueSet);
    }

    public void setupChildRelationships(MetaSObjectContentImpl sObject, String name) {
        if (myChildRelationships == null) {
            createChildRelationshipsMap();
        }

        // An object that no other source object references gets no child relationships from this
        // lookup.
        final Collection<MetaParentToChildRelationshipImpl> relationships = myChildRelationships.get(name);

        // Prevent shared data issues by copying relationship chunk
        ContainerUtil.process(relationships, relationship -> {

            // The cached instances are shared by every object that asks for the same parent name.
            // Setting the prefix and managed flag on a fresh copy keeps the cached entries
            // unchanged.
            final MetaParentToChildRelationshipImpl copy = new MetaParentToChildRelationshipImpl();
            copy.setName(relationship.getName());

            final String sObjectType = relationship.getSoqlTypeString();
            copy.setSoqlTypeString(sObjectType);
            copy.setTypeString(relationship.getTypeString());

            // The prefix comes from the child object's type name. An unprefixed child takes the
            // org prefix and is marked unmanaged, while a prefixed child keeps its prefix and is
            // marked managed.
            final String prefix = MetaSObject.NamespacePrefixHelper.extractNamespacePrefix(sObjectType);
            final boolean lackOfPrefix = prefix == null;

            copy.setNamespacePrefix(lackOfPrefix ? getOrgNamespacePrefix() : prefix);
            copy.setManaged(!lackOfPrefix);

            sObject.addChildRelationship(copy);
            // Returning true lets processing continue through all the cached relationships.
            return true;
        });
    }

    private void createChildRelationshipsMap() {
        // The map is assigned before the scan. If the scan fails partway, the partly filled map
        // remains, and setupChildRelationships will not rebuild it.
        myChildRelationships = MultiMap.create();

        final Processor<PsiFile> processor = (psiFile) -> {
            // Like getSObjectRoot, this relies on every processed file being an XML object file
            // that maps to SObjectDomRoot.
            final DomFileElement<SObjectDomRoot> sObjectDomFile = DomManager.getDomManager(getProject()).getFileElement((XmlFile) psiFile, SObjectDomRoot.class);
            assert sObjectDomFile != null;
            final SObjectDomRoot domRoot = sObjectDomFile.getRootElement();
            for (SObjectDomField domField : domRoot.getFields()) {
                final String fieldName = domField.getFullName().getValue();
                if (isNullOrNotCustom(fieldName)) continue;

                final String relationshipType = domField.getRelationshipType().getValue();
                String childRelationshipName = domField.getRelationshipName().getValue();

                // Only custom fields that have both a relationshipType and a relationshipName
                // contribute an entry.
                if (relationshipType == null || childRelationshipName == null) continue;

                final String referenceTo = FileUtil.getNameWithoutExtension(psiFile.getName());
                // For example, a field on Line__c with relationshipName Items and relationshipType
                // Order__c adds Items__r of type Line__c under the key Order__c.
                childRelationshipName += "__r";

                final MetaParentToChildRelationshipImpl childRelationship = new MetaParentToChildRelationshipImpl(
                        childRelationshipName, referenceTo
                );

                myChildRelationships.putValue(relationshipType, childRelationship);
            }
            // Returning true makes the scan continue over every source file.
            return true;
        };

        processSourceSObjects(processor);
    }

    private String getOrgNamespacePrefix() {
        // The prefix is read from the credentials service on each call and may be null when none
        // is configured.
        return SFCredentialsService.getInstance(getProject()).getNamespacePrefix();
    }

    @Override
    public SObjectCustomizationDelegate createCustomizationDelegate(MetaSObjectImpl sObject) {
        // The delegate receives this manager together with the project and the object it
        // customizes.
        return new SObjectCustomizationDelegateImpl(myProject, sObject, this);
    }

    @Override
    public List<MetaSObject> getSObjectsFromSources() {
        // All source files are collected first, then each is passed through adoptSObject, keeping
        // the order in which the cache supplied them.
        final List<PsiFile> results = new java.util.ArrayList<>();
        final CommonProcessors.CollectProcessor<PsiFile> processor = new CommonProcessors.CollectProcessor<>(results);

        processSourceSObjects(processor);

        return ContainerUtil.map(results,
                psiFile -> ApexPsiMetaAdapterManager.getInstance(getProject()).adoptSObject(psiFile));
    }

    public void processSourceSObjects(@NotNull Processor<PsiFile> processor) {
        // Both the child relationship scan and getSObjectsFromSources go through this single entry
        // point into the short names cache.
        myShortNamesCache.processSourceSObjects(processor);
    }
}
