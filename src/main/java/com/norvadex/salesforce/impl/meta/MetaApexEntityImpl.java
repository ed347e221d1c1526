/*
 * Common base for Apex metadata entities that holds a name, a documentation file name, modifier
 * and annotation lists, a user-data holder and the root meta manager. The constructor turns raw
 * strings into typed modifiers and annotations. The add methods can extend those lists only until
 * a manager is attached, because assertWritable rejects changes once myMetaManager is set.
 * setManager binds an entity to at most one manager, and the static helpers spread that binding
 * over member entities and refs. The Self type parameter lets setters return the concrete
 * subclass, so calls can be chained.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexWithAnnotations;
import com.norvadex.salesforce.meta.apex.MetaApexWithModifiers;
import com.norvadex.salesforce.meta.apex.components.MetaApexAnnotation;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaApexEntityImpl<Self extends MetaApexEntityImpl> implements MetaEntity, IdenticalCheck {

    @Transient
    private final MetaApexWithModifiers.ModifiersHelper myModifiersHelper = new MetaApexWithModifiers.ModifiersHelper(this);

    /**
     * Answers hasAnnotation queries on behalf of this entity.
     */
    private final MetaApexWithAnnotations.AnnotationsHelper myAnnotationsHelper = new MetaApexWithAnnotations.AnnotationsHelper(this);
    /**
     * Serialized as repeated modifier elements placed directly inside the entity tag, with no
     * wrapping collection tag.
     */
    @AbstractCollection(elementTag = "modifier", surroundWithTag = false)
    @Property(surroundWithTag = false)
    public List<MetaApexModifier> myModifiers = new ArrayList<>();
    /**
     * Uses the same flat layout as the modifiers, with annotation elements.
     */
    @AbstractCollection(elementTag = "annotation", surroundWithTag = false)
    @Property(surroundWithTag = false)
    public List<MetaApexAnnotation> myAnnotations = new ArrayList<>();
    /**
     * Created once in the constructor and never replaced.
     */
    private final UserDataHolder myDataHolder;
    private String myName;
    private String myDocFileName;
    /**
     * Null until setManager is called; once it is non-null, the entity is frozen for
     * assertWritable and tied to that one manager.
     */
    private RootMetaManager myMetaManager;

    public MetaApexEntityImpl(String name) {
        this(name, ContainerUtil.emptyList(), ContainerUtil.emptyList());
    }

    public MetaApexEntityImpl(String name, List<String> modifiers) {
        this(name, modifiers, ContainerUtil.emptyList());
    }

    /**
     * Raw strings are converted through collectModifiers and collectAnnotations; the public
     * constructors pass empty lists for the parts they do not take.
     */
    protected MetaApexEntityImpl(String name, List<String> modifiers, List<String> annotations) {
        myName = name;
        myDataHolder = new UserDataHolderBase();
        myModifiers.addAll(MetaApexModifier.collectModifiers(modifiers));
        myAnnotations.addAll(MetaApexAnnotation.collectAnnotations(annotations));
    }

    @Override
    public List<MetaApexModifier> getModifiers() {
        return myModifiers;
    }

    @Override
    public List<MetaApexAnnotation> getAnnotations() {
        return myAnnotations;
    }

    @NotNull
    public UserDataHolder getDataHolder() {
        return myDataHolder;
    }

    @Attribute(value = "name")
    @Nullable
    public String getName() {
        return myName;
    }

    public MetaApexEntityImpl setName(String name) {
        myName = name;
        return this;
    }

    @Tag("docFileName")
    @Property
    public String getDocFileName() {
        return myDocFileName;
    }

    /**
     * Returns Self so that subclass setters can be chained without casts.
     */
    public Self setDocFileName(String docFileName) {
        myDocFileName = docFileName;
        return getSelf();
    }

    /**
     * This unchecked cast is correct only when a subclass binds Self to its own type, as
     * MetaApexEnumImpl does with MetaApexEnumImpl.
     */
    protected final Self getSelf() {
        return (Self) this;
    }

    @Nullable
    @Override
    public RootMetaManager getMetaManager() {
        return myMetaManager;
    }

    @Nullable
    public PrimitiveMetaManager getPrimitivesManager() {
        // Returns null instead of failing while no manager is attached.
        return myMetaManager != null ? myMetaManager.getPrimitivesManager() : null;
    }

    protected Self setManager(RootMetaManager manager) {
        // Passing the same manager again is allowed, so repeated calls do no harm; passing a
        // different one while bound throws, with both managers named in the message.
        if (myMetaManager != null && myMetaManager != manager)
            throw new IllegalStateException("Can not change metamanager for entity: " + this +
                    "\nassociated with : " + myMetaManager +
                    "\nwants change to : " + manager +
                    "\n");
        myMetaManager = manager;
        return getSelf();
    }

    protected static void setManagerAll(Collection<? extends MetaEntity> entities, RootMetaManager manager) {
        // Entries that are not MetaApexEntityImpl are skipped silently, so mixed collections are
        // accepted.
        for (MetaEntity next : entities)
            if (next instanceof MetaApexEntityImpl)
                ((MetaApexEntityImpl) next).setManager(manager);
    }

    protected static void setManagerAllRefs(Collection<? extends MetaApexRef> refs, RootMetaManager manager) {
        for (MetaApexRef next : refs)
            next.setManager(manager);
    }


    @Override
    public void checkIdentical(MetaEntity that, CheckLog log) {
        // checkType yields the other side as a MetaEntity, and only names are compared here;
        // subclasses call this first and then add their own checks.
        MetaEntity copy = log.checkType(that, MetaEntity.class);
        log.checkEquals("name: ", getName(), copy.getName());
    }

    @Override
    @Contract("null -> false")
    public boolean isSameEntityAs(@Nullable MetaEntity that) {
        // Uses identity only, so two distinct objects with equal names are different entities, and
        // null gives false.
        return this == that;
    }

    public Self addModifier(@NotNull String text) {
        // Throws IllegalStateException once a manager is attached, as do the other add methods.
        assertWritable();
        MetaApexModifier.appendIgnoreCase(myModifiers, text);
        return getSelf();
    }

    public boolean hasModifier(MetaApexModifier one) {
        return myModifiersHelper.hasModifier(one);
    }

    public boolean hasModifier(@NotNull String modifier) {
        return myModifiersHelper.hasModifier(modifier);
    }

    public Self addAnnotation(@NotNull String text) {
        assertWritable();
        MetaApexAnnotation.appendIgnoreCase(myAnnotations, text);
        return getSelf();
    }

    public boolean hasAnnotation(@Nullable MetaApexAnnotation one) {
        return myAnnotationsHelper.hasAnnotation(one);
    }

    public boolean hasAnnotation(@NotNull String annotation) {
        return myAnnotationsHelper.hasAnnotation(annotation);
    }

    /**
     * An entity is writable only while it is unbound, so all members must be added before
     * setManager is called.
     */
    protected void assertWritable() {
        if (myMetaManager != null)
            throw new IllegalStateException("Can not change entity state: " + this +
                    "\nmanager already setup for all references: " + myMetaManager +
                    "\n");
    }

    @Override
    public String toString() {
        // Combines the identity hash with the name, e.g. MetaApexEnumImpl@<hex> :: Color; this
        // form appears in the exception messages above.
        return getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + " :: " + myName;
    }
}
