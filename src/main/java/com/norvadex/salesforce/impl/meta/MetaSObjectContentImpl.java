/*
 * Mutable store of one SObject's metadata content, filled through the add methods and read through
 * the interface getters. Each add method runs the write check, adapts or re-owns the item against
 * the owning object, appends it, and returns that owner so calls can be chained on it. A manager
 * set on this content is passed on to the items in the field list and in both relationship lists.
 */
package com.norvadex.salesforce.impl.meta;

import com.norvadex.salesforce.impl.meta.components.MetaChildToParentRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaParentToChildRelationshipImpl;
import com.norvadex.salesforce.impl.meta.components.MetaSObjectFieldImpl;
import com.norvadex.salesforce.impl.meta.components.MetaSObjectRecordTypeImpl;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaSObjectContentImpl extends MetaApexEntityImpl implements MetaSObjectContent {

    /**
     * Owning object; the add methods pass items through it and return it.
     */
    private final MetaSObjectImpl myOwner;
    private final List<MetaSObjectField> myFields = new ArrayList<>();
    private final List<MetaSObjectFieldSet> myFieldSets = new ArrayList<>();
    private final List<MetaSObjectRecordType> myRecordTypes = new ArrayList<>();
    private final List<MetaSObjectRelationship> myRelationships = new ArrayList<>();
    private final List<MetaSObjectRelationship> myChildRelationships = new ArrayList<>();

    private String mySettingsType;

    /**
     * All five lists start empty and the settings type starts as null.
     */
    public MetaSObjectContentImpl(MetaSObjectImpl owner) {
        super(null);
        this.myOwner = owner;
    }

    /**
     * Returns the backing list itself rather than a copy, so any change made through the returned
     * list shows up in this object.
     */
    @Override
    public @NotNull List<MetaSObjectField> getFields() {
        return myFields;
    }

    @Override
    public @NotNull List<MetaSObjectFieldSet> getFieldSets() {
        return myFieldSets;
    }


    @Override
    public @NotNull List<MetaSObjectRelationship> getRelationships() {
        return myRelationships;
    }

    @Override
    public @NotNull List<MetaSObjectRelationship> getChildRelationships() {
        return myChildRelationships;
    }

    @Override
    public @NotNull List<MetaSObjectRecordType> getRecordTypes() {
        return myRecordTypes;
    }

    /**
     * Stays null until setSettingsType has been called.
     */
    public @Nullable String getSettingsType() {
        return mySettingsType;
    }

    /**
     * Stores whatever the owner's adaptMember returns for the field, not the argument itself, and
     * only after the write check.
     */
    public MetaSObjectImpl addField(@NotNull  MetaSObjectFieldImpl field){
        assertWritable();
        myFields.add(myOwner.adaptMember(field));
        return myOwner;
    }

    /**
     * Field sets are appended exactly as given, with no adaptation through the owner.
     */
    public MetaSObjectImpl addFieldSet(@NotNull  MetaSObjectFieldSet fieldSet){
        assertWritable();
        myFieldSets.add(fieldSet);
        return myOwner;
    }

    public MetaSObjectImpl addRelationship(@NotNull  MetaChildToParentRelationshipImpl relationship){
        assertWritable();
        myRelationships.add(myOwner.adaptMember(relationship));
        return myOwner;
    }

    public MetaSObjectImpl addChildRelationship(@NotNull  MetaParentToChildRelationshipImpl relationship){
        assertWritable();
        myChildRelationships.add(myOwner.adaptMember(relationship));
        return myOwner;
    }

    /**
     * Stores the value returned by setOwnerImpl(myOwner) instead of going through adaptMember.
     */
    public MetaSObjectImpl addRecordType(@NotNull  MetaSObjectRecordTypeImpl recordType){
        assertWritable();
        myRecordTypes.add(recordType.setOwnerImpl(myOwner));
        return myOwner;
    }

    /**
     * Sets the manager on this entity first, then on every item in the field, relationship and
     * child relationship lists, and returns this for chaining.
     */
    @Override
    public MetaSObjectContentImpl setManager(RootMetaManager manager) {
        super.setManager(manager);
        setManagerAll(myFields,manager);
        setManagerAll(myRelationships,manager);
        setManagerAll(myChildRelationships,manager);
        return this;
    }

    /**
     * Overwrites any earlier value, and unlike the add methods it runs no write check.
     */
    public void setSettingsType(@NotNull String settingsType){
        this.mySettingsType = settingsType;
    }

}
