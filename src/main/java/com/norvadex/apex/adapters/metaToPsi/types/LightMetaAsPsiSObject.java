/*
 * Adapts a MetaSObject into a light PSI sObject type. Every member kind (fields, describe
 * pointers, relationships, child relationships and methods) is read from the metadata and turned
 * into PSI declarations through the adapter manager on each call. getOwnMembers concatenates those
 * lists. Record types are passed through unchanged as metadata.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiSObject extends LightMetaAsPsiType<MetaSObject> implements ApexPsiSObject {
    public LightMetaAsPsiSObject(@NotNull Project project, @NotNull MetaSObject sObject) {
        super(project, sObject);
    }

    /**
     * The metadata super type is adopted as a PSI type declaration rather than returned raw.
     */
    @NotNull
    @Override
    public ApexPsiTypeDeclaration getSuperType() {
        return getAdapterManager().adoptType(getMeta().getSuperType());
    }

    /**
     * Members are appended in a fixed order: fields, describe pointers, relationships, child
     * relationships, then methods. Callers see that order, and nothing is deduplicated, so an
     * entry in two groups appears twice.
     */
    @NotNull
    @Override
    public List<ApexPsiMemberDeclaration> getOwnMembers() {
        List<ApexPsiMemberDeclaration> results = new ArrayList<ApexPsiMemberDeclaration>();
        results.addAll(getFields());
        results.addAll(getDescribePointers());
        results.addAll(getRelationships());
        results.addAll(getChildRelationships());
        results.addAll(getMethods());
        return results;
    }



    @Nullable
    @Override
    public String getNameWithPrefix() {
        return getMeta().getNameWithPrefix();
    }

    @NotNull
    @Override
    public List<ApexPsiSobjectField> getFields() {
        return ContainerUtil.map(getMeta().getFields(), (MetaSObjectField metaSObjectField) -> getAdapterManager().adoptSObjectField(metaSObjectField));
    }

    /**
     * Describe pointers use the same adoptSObjectField call as getFields, so they surface as
     * ordinary field declarations.
     */
    @NotNull
    public List<ApexPsiSobjectField> getDescribePointers(){
        return ContainerUtil.map(getMeta().getDescribePointers(), (MetaSObjectField metaSObjectField) -> getAdapterManager().adoptSObjectField(metaSObjectField));
    }

    /**
     * If getNameWithPrefix returns a non-null value, that value is returned; otherwise the plain
     * name from getName is used.
     */
    @NotNull
    @Override
    public String getQualifiedName() {
        String nameWithPrefix = getNameWithPrefix();
        if(nameWithPrefix != null){
            return nameWithPrefix;
        } else {
            return getName();
        }
    }

    @NotNull
    @Override
    public List<ApexPsiMethodDeclaration> getMethods() {
        return ContainerUtil.map(getMeta().getMethods(), (MetaApexMethod metaApexMethod) -> getAdapterManager().adoptMethod(metaApexMethod));
    }

    /**
     * This is not an interface override, but getOwnMembers includes its result.
     */
    @NotNull
    public List<ApexPsiSObjectRelationship> getRelationships(){
        return ContainerUtil.map(getMeta().getRelationships(), (MetaSObjectRelationship metaSObjectRelationship) -> getAdapterManager().adoptSObjectRelationship(metaSObjectRelationship));
    }

    @NotNull
    @Override
    public List<ApexPsiSObjectRelationship> getChildRelationships() {
        return ContainerUtil.map(getMeta().getChildRelationships(), (MetaSObjectRelationship metaSObjectRelationship) -> getAdapterManager().adoptSObjectRelationship(metaSObjectRelationship));
    }

    /**
     * Unlike every other member list here, record types are not adopted and stay metadata objects.
     */
    @NotNull
    @Override
    public List<MetaSObjectRecordType> getRecordTypes() {
        return getMeta().getRecordTypes();
    }

    public String toString(){
        return "Light sObject: " + getName();
    }


}
