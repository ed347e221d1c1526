/*
 * Lazily resolves Apex metadata references that are stored only by name. A ref is loaded with its
 * name attribute and given a RootMetaManager through setManager, and on first request it looks the
 * name up as a type or a namespace. TemplateBinder maps formal template parameter names to actual
 * types and rewrites type names that use them. TemplatedTypeRef applies a binder once to its own
 * name before lookup. The manager and the name should both be in place before the value is
 * requested, since compute reads whatever they hold at that moment.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MetaApexRef<T> extends NullableLazyValue<T> implements MetaRef<T> {

    /**
     * Persisted through the annotated getName as the name attribute rather than directly through
     * this field.
     */
    @Transient
    private String myName;

    /**
     * Not persisted, so the owner must supply it after loading via setManager; it is passed to
     * compute as is, even if still null.
     */
    @Transient
    private RootMetaManager myManager;

    @SuppressWarnings("NullableProblems")
    @Override
    public void setManager(@NotNull RootMetaManager manager) {
        myManager = manager;
    }

    @Override
    public void setName(@Nullable String name) {
        myName = name;
    }

    @Nullable
    @Override
    protected final T compute() {
        // A missing name yields null without touching the manager, so a ref with no name attribute
        // resolves to nothing instead of failing.
        return myName == null ? null : compute(myManager, myName);
    }

    @Attribute(value="name")
    @Override
    @Nullable
    public String getName() {
        return myName;
    }

    /**
     * Subclasses turn a non-null name into the referenced object using the manager; returning null
     * means not found.
     */
    @Nullable
    protected abstract T compute(RootMetaManager manager, @NotNull String name);

    public interface Templated {

        void setTemplateBinder(@NotNull TemplateBinder binder);
    }

    /**
     * Bindings keep insertion order, which bindTypeName depends on because it applies its
     * substitutions one after another.
     */
    public static class TemplateBinder {

        private static final Pattern TEMPLATED_OR_ARRAY = Pattern.compile("[<\\[]");

        private final Map<String,MetaApexType> myBindings;

        public TemplateBinder(@NotNull MetaApexTemplatedType<? extends MetaApexTemplatedType> forClass,
                              @NotNull List<MetaApexType> bindings) {
            // The class's formal template parameters are paired by position with the given actual
            // types.
            this(buildBindingsMap(bindings, forClass.getFormalTemplateParameters()));
        }

        public TemplateBinder(@NotNull Map<String, MetaApexType> bindings) {
            super();
            // The caller's map is copied and then wrapped read-only, so later changes to that map
            // do not alter this binder.
            myBindings = Collections.unmodifiableMap(new LinkedHashMap<String,MetaApexType>(bindings));
        }

        @NotNull
        public Map<String,MetaApexType> getBindings() {
            return myBindings;
        }

        @NotNull
        public String bindTypeName(@NotNull String withTemplateParams) {
            if (myBindings.isEmpty()) {
                return withTemplateParams;
            }
            // An exact match on a formal name resolves directly: with T bound to a type whose
            // qualified name is Integer, T becomes Integer.
            if (myBindings.containsKey(withTemplateParams)) {
                MetaApexType type = myBindings.get(withTemplateParams);
                return getNameWithTemplates(type);
            }
            // A name with no '<' or '[' that is not itself a formal is returned unchanged, so
            // plain type names skip the substitution loop.
            Matcher match = TEMPLATED_OR_ARRAY.matcher(withTemplateParams);
            if (!match.find()) {
                return withTemplateParams;
            }
            String replaced = withTemplateParams;
            for (Map.Entry<String, MetaApexType> next : myBindings.entrySet()) {
                // Each formal is matched as a whole word, so with T bound to Integer, List<T>
                // becomes List<Integer> while TList is left alone.
                String find = "\\b" + next.getKey() + "\\b";
                String replace = getNameWithTemplates(next.getValue());
                replaced = replaced.replaceAll(find, replace);
            }
            return replaced;
        }

        private static String getNameWithTemplates(MetaApexType type) {
            // TODO: actually substitute templates!
            return type.getQualifiedName();
        }

        private static Map<String,MetaApexType> buildBindingsMap(List<MetaApexType> bindings, List<String> formalParams) {

            // Pairs formals and actuals by position and stops at the shorter list, so with formals
            // K, V and one actual only K is bound; a repeated formal name keeps the later actual.
            Map<String,MetaApexType> map = new LinkedHashMap<String,MetaApexType>(bindings.size() * 2);
            Iterator<String> formalItr = formalParams.iterator();
            Iterator<MetaApexType> actualItr = bindings.iterator();
            for (;formalItr.hasNext() && actualItr.hasNext();) {
                String nextFormal = formalItr.next();
                MetaApexType nextActual = actualItr.next();
                map.put(nextFormal, nextActual);
            }
            return map;
        }
    }

    public static class TypeRef extends MetaApexRef<MetaApexType> {

        @Nullable
        @Override
        protected MetaApexType compute(@NotNull RootMetaManager manager, @NotNull String name) {
            return manager.findTypeByName(name);
        }
    }

    public static class TemplatedTypeRef extends TypeRef implements Templated {

        /**
         * Set after the first binding, so a ref reached twice keeps the name produced by its first
         * binder.
         */
        @Transient
        private boolean myIsBound;


        public TemplatedTypeRef() {
            super();
        }

        @Override
        public void setTemplateBinder(@NotNull TemplateBinder binder) {

            if (myIsBound) {
                return;
            }
            String name = getName();
            // An unnamed ref stays unbound, so a binder applied later, once a name is set, still
            // takes effect.
            if (name == null) {
                return;
            }
            String bounded = binder.bindTypeName(name);
            // setName is called only when the binder actually changed the name.
            if (!bounded.equals(name)) {
                setName(bounded);
            }
            myIsBound = true;
        }

        @Nullable
        @Override
        protected MetaApexType compute(@NotNull RootMetaManager manager, @NotNull String name) {
            return super.compute(manager, name);
        }
    }

    public static class NamespaceRef extends MetaApexRef<MetaApexNamespace> {

        private static final Logger LOG = Logger.getInstance(NamespaceRef.class);

        @Nullable
        @Override
        protected MetaApexNamespace compute(@NotNull RootMetaManager manager, @NotNull String name) {
            // Lookup comes first; creation is attempted only when the namespace is unknown.
            MetaApexNamespace result = manager.findNamespaceByName(name);
            if (result != null) {
                return result;
            }
            else if (manager instanceof NewRootMetaManager) {
                // create namespace if we don't have one
                NewRootMetaManager managerImpl = (NewRootMetaManager) manager;
                // A root manager can create the namespace itself through its namespace manager.
                return managerImpl.findOrCreateNamespaceManager(name).getNamespace();
            }
            else if (manager instanceof NewFullMetaManager) {
                // see if we have a child root manager that can do the creation
                NewRootMetaManager rootManager = ((NewFullMetaManager) manager).findChildManagerOfType(
                        NewRootMetaManager.class);
                // A full manager hands creation to its child root manager when one exists; without
                // one, control falls through to the error.
                if (rootManager != null) {
                    return rootManager.findOrCreateNamespaceManager(name).getNamespace();
                }
            }
            // Reached when neither manager type could supply the namespace; the error is logged
            // and null returned.
            LOG.error("Not found: " + NewRootMetaManager.class.getName());
            return null;
        }
    }
}
