/*
 * Keeps a per-project cache of SObject metadata and of Apex classes and interfaces grouped by
 * managed package prefix, persisted to sf.types.xml through IntelliJ's XML binding and reloadable
 * when that file changes. Every add goes through checkDuplicatesAndAdd, which replaces an entry
 * judged the same type and logs an error, so the latest registration wins. myState is never
 * reassigned: loadState clears and refills its collections in place, so the read-only views built
 * at construction keep pointing at live data.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexInterfaceImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;
import com.norvadex.salesforce.impl.meta.managers.StaticNamespaceMetaManagerImpl;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(
        name = "Salesforce.MetaTypes",
        storages = @Storage("sf.types.xml"),
        reloadable = true
)
public class SFMetaTypesStorageComponent implements PersistentStateComponent<SFMetaTypesStorageComponent.State> {

    private static final Logger LOG = Logger.getInstance(SFMetaTypesStorageComponent.class);

    private State myState = new State();
    /**
     * Built once over the live list and map; they stay valid because loadState mutates myState's
     * collections rather than replacing them.
     */
    private List<MetaSObject> mySObjectsRO = Collections.unmodifiableList(myState.mySObjects);
    private Map<String, ManagedTypes> myManagedTypesRO = Collections.unmodifiableMap(myState.myManagedPackageToMetaTypes);


    public static SFMetaTypesStorageComponent getInstance(Project project) {
        return ServiceManager.getService(project, SFMetaTypesStorageComponent.class);
    }

    /**
     * The returned State is a new object, but its fields reference the same live list and map, so
     * the serializer reads current contents without a copy.
     */
    @Nullable
    @Override
    public State getState() {
        State state = new State();
        state.mySObjects = myState.mySObjects;
        state.myManagedPackageToMetaTypes = myState.myManagedPackageToMetaTypes;
        return state;
    }

    /**
     * Clearing first makes a reload replace rather than merge; loaded entries are added directly,
     * bypassing the duplicate check.
     */
    @Override
    public void loadState(State state) {
        clearState();
        myState.mySObjects.addAll(state.mySObjects);
        myState.myManagedPackageToMetaTypes.putAll(state.myManagedPackageToMetaTypes);
    }

    public Collection<MetaSObject> getSObjects() {
        return mySObjectsRO;
    }

    public void addSObjects(Collection<MetaSObject> types) {
        checkDuplicatesAndAdd(types, myState.mySObjects);
    }

    /**
     * Concatenates every package's list into one new list; the package order follows HashMap
     * iteration, and an empty map yields an empty list.
     */
    public Collection<MetaApexType> getInstalledPackagesApexTypes() {
        return myManagedTypesRO.values()
                .stream()
                .map(ManagedTypes::getTypes)
                .map(Collection::stream)
                .reduce(Stream.empty(), Stream::concat)
                .collect(Collectors.toList());
    }

    /**
     * An empty collection leaves the prefix removed entirely, e.g. resetManagedTypes("ns", empty)
     * drops the "ns" key instead of keeping an empty package entry.
     */
    public void resetManagedTypes(String prefix, Collection<MetaApexType> types) {
        removeManagedTypes(prefix);
        if(!types.isEmpty()) {
            addManagedTypes(prefix, types);
        }
    }

    public void removeManagedTypes(String prefix){
        myState.myManagedPackageToMetaTypes.remove(prefix);
    }

    /**
     * computeIfAbsent creates the package holder on first use; types already stored under the
     * prefix stay and are merged with duplicate replacement.
     */
    public void addManagedTypes(String prefix, Collection<MetaApexType> types) {
        checkDuplicatesAndAdd(types, myState.myManagedPackageToMetaTypes
                .computeIfAbsent(prefix, p -> new ManagedTypes()).getTypes()
        );
    }

    public void clearState() {
        clearSObjects();
        clearInstalledPackagesApexClasses();
    }

    public void clearSObjects() {
        myState.mySObjects.clear();
    }

    public void clearInstalledPackagesApexClasses() {
        myState.myManagedPackageToMetaTypes.clear();
    }

    /**
     * The snapshot is taken before any change so the error log shows the pre-call contents. Each
     * incoming type is searched linearly in destination; a match is removed and the new one
     * appended. Because destination grows during the loop, two equal types inside typesToAdd also
     * collide, and the later one wins.
     */
    private static <T extends MetaApexType> void checkDuplicatesAndAdd(
            @NotNull Collection<T> typesToAdd,
            @NotNull Collection<T> destination
    ) {
        List<T> oldState = ContainerUtil.newArrayList(destination);
        typesToAdd
                .forEach(toAdd -> {
                    T duplicate = ContainerUtil.find(destination, alreadyRegistered -> isSameType(toAdd, alreadyRegistered));
                    boolean duplicateDetected = duplicate != null;
                    if (duplicateDetected) {
                        handleDuplicate(oldState, typesToAdd, toAdd, duplicate);
                        destination.remove(duplicate);
                    }
                    destination.add(toAdd);
                });
    }

    /**
     * Types match when they are the same object, or share runtime class, case-insensitive name,
     * managed flag and namespace qualification, plus, for MetaApexTypeBase, case-insensitive
     * namespace string and outer class name. E.g. two MetaApexClassImpl named "Foo" and "FOO" with
     * equal flags and namespaces match.
     */
    private static boolean isSameType(@NotNull MetaApexType t1, @NotNull MetaApexType t2) {
        if (t1 == t2) {
            return true;
        }
        if (t1.getClass() != t2.getClass()) {
            return false;
        }
        if (!StringUtil.equalsIgnoreCase(t1.getName(), t2.getName())) {
            return false;
        }
        if (t1.isManaged() != t2.isManaged()) {
            return false;
        }
        if (t1.getNamespaceQualification() != t2.getNamespaceQualification()) {
            return false;
        }
        if (t1 instanceof MetaApexTypeBase && t2 instanceof MetaApexTypeBase) {
            MetaApexTypeBase typeBase1 = (MetaApexTypeBase) t1;
            MetaApexTypeBase typeBase2 = (MetaApexTypeBase) t2;

            if (!StringUtil.equalsIgnoreCase(typeBase1.getNamespaceString(), typeBase2.getNamespaceString())) {
                return false;
            }
            if (!StringUtil.equalsIgnoreCase(typeBase1.getOuterClassName(), typeBase2.getOuterClassName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only reports the collision with both type descriptions and full before/after context; the
     * caller does the actual replacement.
     */
    private static void handleDuplicate(Collection<? extends MetaApexType> oldState,
                                        Collection<? extends MetaApexType> toAppend,
                                        MetaApexType toRegister,
                                        MetaApexType duplicate) {
        LOG.error("Trying to add duplicate to 'sf.types.xml'\n" +
                "To register: " + StaticNamespaceMetaManagerImpl.buildTypeInfo(toRegister) + "\n" +
                "Already registered: " + StaticNamespaceMetaManagerImpl.buildTypeInfo(duplicate) + "\n\n\n" +
                "Old state before registration:\n" +
                StaticNamespaceMetaManagerImpl.getTypeInfosFor(oldState) + "\n\n\n" +
                "Full list of types to register:\n" +
                StaticNamespaceMetaManagerImpl.getTypeInfosFor(toAppend)
        );
    }

    /**
     * Public fields are what the XML serializer reads and writes; SObjects are written as repeated
     * "sobject" elements with no wrapper and restored as MetaSObjectImpl.
     */
    public static class State {

        @Tag("sobject")
        @AbstractCollection(elementTypes = MetaSObjectImpl.class, surroundWithTag = false)
        public List<MetaSObject> mySObjects = new ArrayList<>();

        /**
         * Each map entry becomes a "package" element whose "name" attribute holds the prefix.
         */
        @Tag(value = "managedTypes")
        @MapAnnotation(
                surroundWithTag = false,
                entryTagName = "package",
                keyAttributeName = "name"
        )
        public Map<String, ManagedTypes> myManagedPackageToMetaTypes = new HashMap<>();
    }

    /**
     * Wraps one package's list so the serializer knows to restore elements as MetaApexClassImpl or
     * MetaApexInterfaceImpl.
     */
    @Tag("types")
    private static class ManagedTypes {
        @Property(surroundWithTag = false)
        @AbstractCollection(
                elementTypes = {
                        MetaApexClassImpl.class,
                        MetaApexInterfaceImpl.class
                },
                surroundWithTag = false
        )
        public List<MetaApexType> myTypes = new ArrayList<>();

        /**
         * Returns the live mutable list; addManagedTypes writes into it directly.
         */
        public List<MetaApexType> getTypes() {
            return myTypes;
        }
    }
}
