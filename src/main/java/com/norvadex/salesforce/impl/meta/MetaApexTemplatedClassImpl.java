/*
 * Models an Apex class with formal template parameters that can be specialized into bound copies.
 * createBoundInstance goes through MetaApexTemplatedTypeHelper, whose buildBoundInstance
 * deep-copies this class by serializing it to XML and reading it back. It then renames the copy,
 * gives it this class's manager, applies the binder and records this class as the copy's unbound
 * instance. Applying a binder stores the bindings and passes the binder to each templated ref
 * among the contents and super-interface refs, so member and parent type names are rewritten to
 * the actual types.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.util.containers.HashMap;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("apexTemplatedClass")
public class MetaApexTemplatedClassImpl extends MetaApexClassImpl implements MetaApexTemplatedClass {

    /**
     * Null on an unbound class and set only by setTemplateBinding; not serialized, so an XML copy
     * starts unbound.
     */
    @Transient
    private Map<String,MetaApexType> myBinding;

    /**
     * Links a bound copy back to the class it was made from; null on the original.
     */
    @Transient
    private MetaApexTemplatedClassImpl myUnboundInstance;

    /**
     * Persisted through the annotated getter as formalParameter elements rather than through this
     * field.
     */
    @Transient
    private List<String> myFormalTemplateParams = new ArrayList<String>();

    private final MetaApexAssignableFrom.AssignableTemplatedClassHelper myAssignableTemplatedClassHelper
            = new MetaApexAssignableFrom.AssignableTemplatedClassHelper(this);

    @Transient
    @NotNull
    private final MetaApexTemplatedTypeHelper<MetaApexTemplatedClass> myTemplatedHelper
        = new MetaApexTemplatedTypeHelper<MetaApexTemplatedClass>(this) {

        @NotNull
        @Override
        protected MetaApexTemplatedClass buildBoundInstance(@NotNull String boundName,
                                                            @NotNull RootMetaManager manager,
                                                            @NotNull MetaApexRef.TemplateBinder binder,
                                                            @NotNull MetaApexTemplatedClass unboundInstance) {

            // The binding and unbound link are transient and come back empty from the XML round
            // trip, which is why they are set explicitly on the copy below.
            MetaApexTemplatedClassImpl copy = makeCopy();
            copy.setName(boundName);
            // Uses this class's own manager, not the manager argument.
            copy.setManager(MetaApexTemplatedClassImpl.this.getMetaManager());
            copy.setTemplateBinding(binder);
            copy.setUnboundInstance(MetaApexTemplatedClassImpl.this);
            return copy;
        }

        private MetaApexTemplatedClassImpl makeCopy() {
            Element xml = XmlSerializer.serialize(MetaApexTemplatedClassImpl.this);
            return XmlSerializer.deserialize(
                    xml,
                    MetaApexTemplatedClassImpl.class
            );
        }
    };

    public MetaApexTemplatedClassImpl() {
        this(null);
    }

    public MetaApexTemplatedClassImpl(String name) {
        super(name, "System", null);
    }

    @NotNull
    public MetaApexTemplatedTypeHelper<MetaApexTemplatedClass> getTemplatedHelper() {
        return myTemplatedHelper;
    }

    public void addFormalTemplateParameter(@NotNull String formal) {
        assertWritable();
        myFormalTemplateParams.add(formal);
    }

    @AbstractCollection(
            elementTypes = {String.class},
            surroundWithTag = false,
            elementTag = "formalParameter",
            elementValueAttribute = "name"
    )
    @Property(surroundWithTag = false)
    @Override
    @NotNull
    public List<String> getFormalTemplateParameters() {
        return myFormalTemplateParams;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setFormalTemplateParameters(List<String> list) {
        // intentionally a no-op
    }

    @Override
    @Transient
    @NotNull
    public Map<String,MetaApexType> getTemplateBinding() {
        // An unbound class reports an empty map rather than null.
        return myBinding == null ? Collections.<String,MetaApexType>emptyMap() : myBinding;
    }

    public void setTemplateBinding(@NotNull MetaApexRef.TemplateBinder binder) {

        // The binder's bindings are copied into a mutable map owned by this class.
        myBinding = new HashMap<String, MetaApexType>(binder.getBindings());
        // Only contents implementing Templated are rebound; a TemplatedTypeRef already bound keeps
        // its first name if this runs again, even though myBinding is replaced.
        for (MetaEntity next : getAllUnclassifiedContents()) {
            if (next instanceof MetaApexRef.Templated) {
                ((MetaApexRef.Templated) next).setTemplateBinder(binder);
            }
        }
        // Super-interface refs are handled apart from contents, and only TemplatedTypeRef ones
        // take a binder.
        for (MetaApexRef.TypeRef ref : getSuperInterfaceRefs()) {
            if (ref instanceof MetaApexRef.TemplatedTypeRef) {
                ((MetaApexRef.TemplatedTypeRef) ref).setTemplateBinder(binder);
            }
        }
    }

    @Nullable
    @Override
    public MetaApexTemplatedClass createBoundInstance(MetaApexRef.TemplateBinder binder) {
        return myTemplatedHelper.createBoundInstance(binder);
    }

    @Transient
    @Nullable
    @Override
    public synchronized MetaApexTemplatedClass getUnboundInstance() {
        return myUnboundInstance;
    }

    /**
     * Shares the instance monitor with the getter, so another thread reading the link sees it once
     * it is set.
     */
    private synchronized void setUnboundInstance(MetaApexTemplatedClassImpl unboundInstance) {
        myUnboundInstance = unboundInstance;
    }

    @Override
    public void checkIdentical(MetaEntity copy, IdenticalCheck.CheckLog log) {

        super.checkIdentical(copy, log);
        MetaApexTemplatedClassImpl that = log.checkType(copy, MetaApexTemplatedClassImpl.class);
        // Adds the formal parameter lists to the comparison the superclass already performs.
        log.checkCollection("formal-params: ", this.myFormalTemplateParams, that.myFormalTemplateParams);
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        // Assignability is decided by the templated-class helper built around this instance.
        return myAssignableTemplatedClassHelper.isAssignableFrom(type);
    }
}
