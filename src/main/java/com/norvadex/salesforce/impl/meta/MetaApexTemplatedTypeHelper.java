/*
 * Caches and builds bound instances of a templated Apex type, keyed by a canonical name of the
 * form Name<...>. createBoundInstance checks arity, computes the key, and picks one of two
 * soft-valued caches. One cache is long-lived and used when every bound type is immutable. The
 * other is per project and replaced on any PSI modification, used when a bound type is mutable: in
 * the org namespace, a custom or external SObject, or built from such types. Lookup and creation
 * share one lock, so callers get the same instance for a key while it stays cached. Subclasses
 * supply buildBoundInstance.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SoftValueHashMap;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("rawtypes")
public abstract class MetaApexTemplatedTypeHelper<Owner extends MetaApexTemplatedType<Owner>> {
    private final Owner myTemplatedType;

    /**
     * Soft values let unused bound instances be collected; a later request for the same key builds
     * a new one.
     */
    private
    final SoftValueHashMap<String, Owner> myImmutableBoundInstances = new SoftValueHashMap<>();
    private final Object myLock = new Object();

    private
    @Nullable
    CachedValue<SoftValueHashMap<String, Owner>> myMutableBoundInstances;

    MetaApexTemplatedTypeHelper(@NotNull Owner templatedType) {
        myTemplatedType = templatedType;
    }

    @NotNull
    public SoftValueHashMap<String, Owner> getImmutableBoundInstances() {
        return myImmutableBoundInstances;
    }

    @NotNull
    public SoftValueHashMap<String, Owner> getMutableBoundInstances(@NotNull Project project) {
        if (myMutableBoundInstances == null) {
            // The provider depends on the PSI modification count, so after any change getValue
            // returns a fresh empty map and every instance bound to mutable types is rebuilt on
            // demand.
            myMutableBoundInstances = CachedValuesManager.getManager(project).createCachedValue(() -> CachedValueProvider.Result.create(new SoftValueHashMap<>(), PsiModificationTracker.MODIFICATION_COUNT), false);
        }
        return myMutableBoundInstances.getValue();
    }

    @Nullable
    public Owner createBoundInstance(MetaApexRef.TemplateBinder binder) {
        final RootMetaManager manager = myTemplatedType.getMetaManager();
        if (manager == null) {
            throw new IllegalStateException("I need to have metaManager to bind something");
        }
        final Map<String, MetaApexType> bindings = binder.getBindings();
        // Example: formal parameters K and V with a binder that binds only K gives sizes 1 and 2,
        // so null is returned.
        if (bindings.size() != myTemplatedType.getFormalTemplateParameters().size()) {
            return null;
        }
        // The key lists qualified names of bound types in formal-parameter order, e.g. name Foo
        // with K and V bound to types qualified as X and Y gives Foo<X, Y>.
        String boundName = computeCanonicalBoundName(binder);
        Project project = manager.getProject();
        boolean mutableBindings = containsMutable(bindings.values(), project);
        // instances bound to mutable types live in a cache that is dropped on PSI modification
        SoftValueHashMap<String, Owner> actualMap = mutableBindings ? getMutableBoundInstances(project) : myImmutableBoundInstances;
        return getOrCreateBoundInstance(binder, manager, boundName, actualMap);
    }

    @NotNull
    Owner getOrCreateBoundInstance(@NotNull MetaApexRef.TemplateBinder binder, @NotNull RootMetaManager manager, @NotNull String boundName, @NotNull SoftValueHashMap<String, Owner> boundInstances) {
        // Check and insert happen under one lock so two threads asking for the same key do not
        // build two instances.
        synchronized (myLock) {
            Owner alreadyBound = boundInstances.get(boundName);
            if (alreadyBound != null) {
                return alreadyBound;
            }
            // buildBoundInstance runs while the lock is held, so it is called at most once at a
            // time per helper.
            Owner boundInstance = buildBoundInstance(boundName, manager, binder, myTemplatedType);
            boundInstances.put(boundName, boundInstance);
            return boundInstance;
        }
    }

    @NotNull
    abstract Owner buildBoundInstance(@NotNull String boundName, @NotNull RootMetaManager manager, @NotNull MetaApexRef.TemplateBinder binder, @NotNull Owner unboundInstance);

    @NotNull
    private String computeCanonicalBoundName(@NotNull MetaApexRef.TemplateBinder binder) {
        List<MetaApexType> bindings = new LinkedList<>();
        for (String param : myTemplatedType.getFormalTemplateParameters()) {
            // If the binder has the right count but lacks a parameter name, get yields null and
            // that position is rendered as Object in the key.
            bindings.add(binder.getBindings().get(param));
        }
        return myTemplatedType.getName() + surroundWithAngleBrackets(joinBindingsByComa(bindings));
    }

    /**
     * Mutability is decided per kind: SObjects by their custom or external name, composite types
     * by their parts, templated types by their own namespace or any bound type, and all others by
     * namespace alone.
     */
    public static boolean isMutable(@NotNull MetaApexType type, @NotNull Project project) {
        if (type instanceof MetaSObject) {
            return MetaSObject.NamespacePrefixHelper.isCustomOrExternalSObjectName(type.getName());
        } else if (type instanceof MetaCompositeType) {
            return containsMutable(((MetaCompositeType) type).getParts(), project);
        } else if (type instanceof MetaApexTemplatedType) {
            return isFromOrgNamespace(type, project) || containsMutable(((MetaApexTemplatedType) type).getTemplateBinding().values(), project);
        } else {
            return isFromOrgNamespace(type, project);
        }
    }

    private static boolean isFromOrgNamespace(@NotNull MetaApexType type, @NotNull Project project) {
        MetaApexNamespace namespace = type.getNamespace();
        // A type with no namespace counts as org-defined; otherwise its namespace name is compared
        // case-insensitively with the project's configured prefix.
        return namespace == null || StringUtil.equalsIgnoreCase(SFCredentialsService.getInstance(project).getNamespacePrefix(), namespace.getName());
    }

    private static boolean containsMutable(@NotNull Collection<MetaApexType> candidates, @NotNull Project project) {
        return ContainerUtil.exists(candidates, binding -> isMutable(binding, project));
    }

    @NotNull
    public static String joinBindingsByComa(@NotNull MetaApexTemplatedType<?> boundedTemplated, boolean avoidFqn,
                                            String topmostTypeFqn) {
        List<MetaApexType> bindings = new LinkedList<>();
        for (String param : boundedTemplated.getFormalTemplateParameters()) {
            bindings.add(boundedTemplated.getTemplateBinding().get(param));
        }
        return joinBindingsByComa(bindings, avoidFqn, topmostTypeFqn);
    }

    @NotNull
    public static String joinBindingsByComa(@NotNull Collection<MetaApexType> bindings) {
        return joinBindingsByComa(bindings, false, null);
    }

    @NotNull
    public static String joinBindingsByComa(@NotNull Collection<MetaApexType> bindings, boolean avoidFqn,
                                            String topmostTypeFqn) {
        return StringUtil.join(ContainerUtil.map(bindings, binding -> {
            if (binding != null) {
                MetaApexClass outerClass = binding.getOuterClass();
                String name = binding.getName();
                // With avoidFqn false the qualified name is always used; otherwise the short name
                // is used only when the name is present, qualification is not REQUIRED, any outer
                // class matches topmostTypeFqn ignoring case, and the type is neither a managed
                // SObject nor a dynamic component.
                boolean wantsFqn = !avoidFqn || name == null || MetaApexNamespaceQualification.REQUIRED == binding.getNamespaceQualification() || (outerClass != null && !StringUtil.equalsIgnoreCase(topmostTypeFqn,
                        outerClass.getQualifiedName())) || (binding instanceof MetaSObject && ((MetaSObject) binding).isManaged()) || binding instanceof MetaDynamicComponent;
                return wantsFqn ? binding.getQualifiedName() : name;
            } else {
                // A missing binding still keeps its position in the list, rendered as Object.
                return "Object";
            }
        }), ", ");
    }

    @NotNull
    public static String surroundWithAngleBrackets(String str) {
        // No escaping or trimming is done, e.g. "A, B" becomes "<A, B>" and an empty string
        // becomes "<>".
        return "<" + str + ">";
    }
}
