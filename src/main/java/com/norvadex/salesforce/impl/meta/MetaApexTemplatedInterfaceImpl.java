/*
 * Models an Apex interface that declares formal template parameters and can produce bound copies
 * of itself for a given binder. A bound copy is built by an anonymous helper subclass that
 * round-trips this object through XmlSerializer. The copy is then renamed, given this object's
 * meta manager and the binder's bindings, and linked back to this unbound original. Formal
 * parameters are serialized as formalParameter elements, while the binding and the unbound link
 * are transient and are set only on bound copies. Assignability checks are delegated to a helper
 * built around this instance.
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
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("apexTemplatedInterface")
public class MetaApexTemplatedInterfaceImpl extends MetaApexInterfaceImpl implements MetaApexTemplatedInterface {

    /**
     * Null on an unbound template; on a bound copy it points back to the template the copy was
     * built from.
     */
    @Transient
    private @Nullable MetaApexTemplatedInterfaceImpl myUnboundInstance;

    private final @NotNull MetaApexAssignableFrom.AssignableTemplatedInterfaceHelper myAssignableTemplatedInterfaceHelper = new MetaApexAssignableFrom.AssignableTemplatedInterfaceHelper(this);

    /**
     * Stays null until setTemplateBinding runs, so only bound copies hold a map here.
     */
    @Transient
    private
    @Nullable
    Map<String, MetaApexType> myBinding;

    @Transient
    private
    List<String> myFormalTemplateParams = new ArrayList<>();

    @Transient
    private
    final @NotNull MetaApexTemplatedTypeHelper<MetaApexTemplatedInterface> myTemplatedHelper = new MetaApexTemplatedTypeHelper<MetaApexTemplatedInterface>(this) {
        @NotNull
        @Override
        protected MetaApexTemplatedInterface buildBoundInstance(@NotNull String boundName, @NotNull RootMetaManager manager, @NotNull MetaApexRef.TemplateBinder binder, @NotNull MetaApexTemplatedInterface unboundInstance) {
            // The copy holds only serialized state, so the transient binding and unbound link must
            // be set on it explicitly after deserialization.
            MetaApexTemplatedInterfaceImpl copy = makeCopy();
            copy.setName(boundName);
            // getMetaManager resolves to this interface's manager, the same object the helper
            // passed in as manager.
            copy.setManager(getMetaManager());
            copy.setTemplateBinding(binder);
            // Uses the outer instance, not the copy, so every bound copy refers to the template it
            // was made from.
            copy.setUnboundInstance(MetaApexTemplatedInterfaceImpl.this);
            return copy;
        }

        private MetaApexTemplatedInterfaceImpl makeCopy() {
            // Serializing and deserializing produces a separate object, so the bound copy shares
            // no fields with this template; transient fields are not carried over.
            org.jdom.Element xmlTree = XmlSerializer.serialize(MetaApexTemplatedInterfaceImpl.this);
            return XmlSerializer.deserialize(xmlTree, MetaApexTemplatedInterfaceImpl.class);
        }
    };

    public MetaApexTemplatedInterfaceImpl() {
        this(null, null);
    }

    public MetaApexTemplatedInterfaceImpl(String name, String namespace) {
        super(name, namespace);
    }

    @NotNull
    public MetaApexTemplatedTypeHelper<MetaApexTemplatedInterface> getTemplatedHelper() {
        return myTemplatedHelper;
    }

    public void addFormalTemplateParameter(@NotNull String formal) {
        assertWritable();
        myFormalTemplateParams.add(formal);
    }

    @Override
    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false, elementTag = "formalParameter", elementValueAttribute = "name", elementTypes = String.class)
    @NotNull
    public List<String> getFormalTemplateParameters() {
        return myFormalTemplateParams;
    }

    public void setFormalTemplateParameters(List<String> s) {
        // do nothing. Just to make Property work with XmlSerializer
    }

    @Override
    @Transient
    @NotNull
    public Map<String, MetaApexType> getTemplateBinding() {
        // Unbound templates report an empty map rather than null, so callers can iterate without a
        // null check.
        return myBinding == null ? Collections.emptyMap() : myBinding;
    }

    public void setTemplateBinding(@NotNull MetaApexRef.TemplateBinder binder) {
        // Keeps its own map of the binder's bindings, then hands the binder to each templated
        // member so types inside members resolve against the same bindings.
        myBinding = new com.intellij.util.containers.HashMap<>(binder.getBindings());

        for (MetaEntity c : getAllUnclassifiedContents()) {
            if (c instanceof MetaApexRef.Templated) {
                ((MetaApexRef.Templated) c).setTemplateBinder(binder);
            }
        }
    }

    @Nullable
    @Override
    public MetaApexTemplatedInterface createBoundInstance(MetaApexRef.TemplateBinder binder) {
        // Returns null when the binder's binding count differs from the number of formal
        // parameters; throws if no meta manager is set.
        return myTemplatedHelper.createBoundInstance(binder);
    }

    @Override
    @Nullable
    @Transient
    public synchronized MetaApexTemplatedInterface getUnboundInstance() {
        return myUnboundInstance;
    }

    private synchronized void setUnboundInstance(MetaApexTemplatedInterfaceImpl t) {
        myUnboundInstance = t;
    }

    @Override
    public void checkIdentical(MetaEntity copy, IdenticalCheck.CheckLog log) {
        super.checkIdentical(copy, log);

        MetaApexTemplatedInterfaceImpl that = log.checkType(copy, MetaApexTemplatedInterfaceImpl.class);
        // Adds the formal parameter list to the checks the superclass already made, using the
        // type-checked copy.
        log.checkCollection("formal-params: ", this.myFormalTemplateParams, that.myFormalTemplateParams);
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        return myAssignableTemplatedInterfaceHelper.isAssignableFrom(type);
    }

}
