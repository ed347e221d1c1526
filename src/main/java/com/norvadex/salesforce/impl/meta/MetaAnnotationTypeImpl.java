/*
 * Describes an Apex annotation type as a serializable meta entity that holds its attributes and
 * the targets it may apply to. Each instance sits in the "System" namespace with namespace
 * qualification forbidden. The XML binder fills the public lists, and setManager passes the root
 * manager on to every attribute. Assignability checks are refused outright.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.util.IncorrectOperationException;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaAnnotationType;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@Tag("apexAnnotationType")
public class MetaAnnotationTypeImpl extends MetaApexTypeBase<MetaAnnotationTypeImpl> implements MetaAnnotationType {

    /**
     * Each attribute is written directly under the annotation element as a MetaApexAttributeImpl,
     * with no wrapping tag.
     */
    @AbstractCollection(elementTypes = {MetaApexAttributeImpl.class}, surroundWithTag = false)
    @Property(surroundWithTag = false)
    public List<MetaApexAttribute> myAttributes = new ArrayList<>();

    /**
     * Each target is written as its own "target" element.
     */
    @AbstractCollection(surroundWithTag = false, elementTag = "target")
    @Property(surroundWithTag = false)
    public List<MetaAnnotationType.Target> myTargets = new ArrayList<>();

    @SuppressWarnings("unused")
    public MetaAnnotationTypeImpl() {
        // The no-argument form exists for XML deserialization; the name is null until the binder
        // fills it.
        this(null);
    }

    public MetaAnnotationTypeImpl(String name) {
        super(name, "System", Collections.emptyList());
        // Annotation names are never written with a namespace prefix.
        setNamespaceQualification(MetaApexNamespaceQualification.FORBIDDEN);
    }

    @Override
    public @NotNull List<Target> getTargets() {
        return myTargets;
    }

    @Override
    public @NotNull List<MetaApexAttribute> getAttributes() {
        return myAttributes;
    }

    @Contract("_ -> fail")
    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        // Every call throws, so callers must exclude annotation types before asking about
        // assignability.
        throw new IncorrectOperationException("Annotation type cannot be assignable");
    }

    @SuppressWarnings("unused")
    public void addAttribute(String name, String typeRef) {
        addAttribute(new MetaApexAttributeImpl(name, typeRef));
    }

    public void addAttribute(MetaApexAttributeImpl attribute) {
        myAttributes.add(attribute);
    }

    @SuppressWarnings("unused")
    public void addTarget(MetaAnnotationType.Target target) {
        myTargets.add(target);
    }

    @Override
    public MetaAnnotationTypeImpl setManager(RootMetaManager manager) {
        // Attributes receive the manager before the base type does, so their type references can
        // resolve once wiring completes.
        setManagerAll(myAttributes, manager);
        return super.setManager(manager);
    }
}
