/*
 * Decides whether a value of one Apex metadata type may be assigned to another, with one helper
 * class per kind of target type. Each helper wraps a host type and goes through the shared final
 * isAssignableFrom, which rejects null, accepts the null primitive and, for a composite type,
 * accepts when any part fits, before delegating to the kind-specific doIsAssignableFrom. SObject
 * and class helpers walk super-type chains, and interface helpers search implemented and inherited
 * interfaces. Templated helpers compare generic bindings, loosening identity to assignability for
 * listed collection names and for a Map's value binding. The primitive helper accepts itself plus
 * an explicitly registered set.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashSet;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedInterface;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaApexAssignableFrom {
    @Contract("null -> false")
    boolean isAssignableFrom(@Nullable MetaApexType otherType);

    /**
     * Holds the host type being assigned to; subclasses supply only the kind-specific rule in
     * doIsAssignableFrom.
     */
    abstract class AssignableTypeHelper<T extends MetaApexType> implements MetaApexAssignableFrom {
        private final T myHost;

        public AssignableTypeHelper(T host) {
            myHost = host;
        }

        @NotNull
        protected T getHost() {
            //noinspection ConstantConditions
            return myHost;
        }

        @Override
        public final boolean isAssignableFrom(@Nullable MetaApexType otherType) {
            if (otherType == null) {
                return false;
            }

            PrimitiveMetaManager primitives = getPrimitives();
            // The null primitive is compared by identity and accepted by every host before any
            // kind-specific check; with no primitives manager this shortcut is skipped.
            boolean nullPrimitive = primitives != null && primitives.NULL() == otherType;
            if (nullPrimitive) {
                return true;
            }

            // A composite type is assignable when at least one of its parts is, each part being
            // judged by doIsAssignableFrom; an empty part list gives false.
            if (otherType instanceof MetaCompositeType) {
                return ContainerUtil.exists(((MetaCompositeType) otherType).getParts(), new Condition<MetaApexType>() {
                    @Override
                    public boolean value(MetaApexType type) {
                        return AssignableTypeHelper.this.doIsAssignableFrom(type);
                    }
                });
            } else {
                return doIsAssignableFrom(otherType);
            }
        }

        /**
         * May be null when the host has no primitives manager; each caller in this file checks for
         * that and then skips its primitive shortcut.
         */
        @Nullable
        protected PrimitiveMetaManager getPrimitives() {
            return getHost().getPrimitivesManager();
        }

        /**
         * Called with the non-null candidate itself, or with each part of a composite candidate.
         */
        protected abstract boolean doIsAssignableFrom(@NotNull MetaApexType otherType);
    }

    class AssignableSObjectHelper extends AssignableTypeHelper<MetaSObject> {
        public AssignableSObjectHelper(MetaSObject host) {
            super(host);
        }

        @Override
        public boolean doIsAssignableFrom(@NotNull MetaApexType otherType) {
            return isAssignable(getHost(), otherType);
        }

        /**
         * Accepts the any-SObject primitive, otherwise looks for the host by identity up the
         * candidate's super-type chain. For example, with candidate C whose super type is host H,
         * the first call fails the identity test and the recursive call on H succeeds; a super
         * type that is not an SObject ends the walk with false.
         */
        private boolean isAssignable(@NotNull MetaSObject host, @NotNull MetaApexType candidate) {
            PrimitiveMetaManager primitives = getPrimitives();
            if(primitives != null && candidate == primitives.ANY_SOBJECT()) {
                return true;
            }

            if (candidate instanceof MetaSObject) {
                return host == candidate || isAssignable(host, ((MetaSObject) candidate).getSuperType());
            }

            return false;
        }
    }

    /**
     * Enums accept only themselves, besides the null and composite cases handled by the base.
     */
    class AssignableEnumHelper extends AssignableTypeHelper<MetaApexEnum> {
        public AssignableEnumHelper(MetaApexEnum host) {
            super(host);
        }

        @Override
        public boolean doIsAssignableFrom(@NotNull MetaApexType type) {
            return getHost() == type;
        }
    }

    class AssignableInterfaceHelper extends AssignableTypeHelper<MetaApexInterface> {
        public AssignableInterfaceHelper(MetaApexInterface host) {
            super(host);
        }

        /**
         * Another interface is matched through its own hierarchy; a class is matched through the
         * interfaces of the class and of each of its superclasses.
         */
        @Override
        public boolean doIsAssignableFrom(@NotNull MetaApexType otherType) {
            if (otherType instanceof MetaApexInterface) {
                return isAssignableFromInterface((MetaApexInterface) otherType);
            } else if (otherType instanceof MetaApexClass) {
                return isAssignableInterfaces((MetaApexClass) otherType);
            }

            return false;
        }

        /**
         * Walks the superclass chain so that an interface implemented only by an ancestor still
         * counts.
         */
        private boolean isAssignableInterfaces(@NotNull MetaApexClass candidate) {
            MetaApexClass current = candidate;
            while (current != null) {
                if (isAssignableFromAnyInterface(current.getSuperInterfaces())) {
                    return true;
                }
                current = current.getSuperClass();
            }
            return false;
        }

        /**
         * Matches the interface itself or, recursively and depth first, any interface it extends.
         */
        private boolean isAssignableFromInterface(MetaApexInterface otherInterface) {
            return isAssignableFromParticularInterface(otherInterface) || isAssignableFromAnyInterface(otherInterface.getSuperInterfaces());
        }

        private boolean isAssignableFromAnyInterface(List<MetaApexInterface> otherInterfaces) {
            for(MetaApexInterface otherInterface : otherInterfaces) {
                if (isAssignableFromInterface(otherInterface)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Identity match here; the templated interface helper overrides this hook, so the
         * hierarchy walk above stays shared.
         */
        protected boolean isAssignableFromParticularInterface(MetaApexInterface otherInterface) {
            return getHost() == otherInterface;
        }
    }

    /**
     * Compares generic instances that share one unbound declaration, binding by binding;
     * myCollectionTypeNames lists the unbound names whose bound types need only be assignable
     * rather than identical.
     */
    abstract class AssignableTemplatedTypeHelper<T extends MetaApexTemplatedType> extends AssignableTypeHelper<T> {
        /**
         * Name of Map's value parameter: only that binding of a Map is checked by assignability,
         * while its other bindings must be the identical type.
         */
        private static final String MAP_VALUES_PARAMETER_NAME = "V";

        private final Class<T> myHostClass;
        private final List<String> myCollectionTypeNames;

        public AssignableTemplatedTypeHelper(T host, Class<T> hostClass, String... collectionTypeNames) {
            super(host);
            myHostClass = hostClass;
            myCollectionTypeNames = ContainerUtil.newArrayList(collectionTypeNames);
        }

        @Override
        public boolean doIsAssignableFrom(@NotNull MetaApexType otherType) {
            // A candidate of another kind, such as a plain class for a templated class host, is
            // rejected here.
            if(!myHostClass.isInstance(otherType)) {
                return false;
            }

            T host = getHost();
            T other = myHostClass.cast(otherType);

            if(host == other) {
                return true;
            }

            T hostUnbound = (T) host.getUnboundInstance();
            T otherUnbound = (T) other.getUnboundInstance();

            // Both must come from the same non-null unbound declaration, for example two List
            // instances; instances of different generics fail and reach the final false.
            if(hostUnbound == otherUnbound && hostUnbound != null) {
                boolean collectionAsHostUnbound = ContainerUtil.exists(myCollectionTypeNames, collectionTypeName -> StringUtil.equalsIgnoreCase(collectionTypeName, hostUnbound.getName()));
                PrimitiveMetaManager primitives = getPrimitives();
                Map<String, MetaApexType> hostTemplateBinding = host.getTemplateBinding();
                // The SObject list primitive is accepted by a collection host whose first bound
                // type is an SObject, for example a List bound to some SObject type, without
                // comparing bindings.
                if(primitives != null && (primitives.SOBJECT_LIST() == other) && collectionAsHostUnbound){
                    MetaApexType T = ContainerUtil.getFirstItem(hostTemplateBinding.values());
                    if(T instanceof MetaSObject) {
                        return true;
                    }
                }

                Map<String, MetaApexType> otherBinding = other.getTemplateBinding();
                // Every host binding must pass; a name absent from the other binding yields null,
                // which isAssignableFrom rejects and which fails the identity test against a
                // non-null host binding.
                for (Map.Entry<String, MetaApexType> bindingName2Type : hostTemplateBinding.entrySet()) {
                    MetaApexType hostBindingType = bindingName2Type.getValue();
                    String bindingName = bindingName2Type.getKey();
                    MetaApexType otherBindingType = otherBinding.get(bindingName);

                    boolean valuesBindingFromMapClass = StringUtil.equalsIgnoreCase("Map", hostUnbound.getName()) && StringUtil.equalsIgnoreCase(MAP_VALUES_PARAMETER_NAME, bindingName);
                    // For a Map host, binding V uses assignability while any other binding must be
                    // the same object; for a host named in myCollectionTypeNames every binding
                    // uses assignability.
                    boolean bindingCheckOk = collectionAsHostUnbound || valuesBindingFromMapClass ? hostBindingType.isAssignableFrom(otherBindingType) : hostBindingType == otherBindingType;

                    if(!bindingCheckOk) {
                        return false;
                    }
                }

                // Also reached when the host has no bindings at all, so two bare instances of one
                // declaration match.
                return true;
            }

            return false;
        }
    }

    class AssignablePrimitiveHelper extends AssignableTypeHelper<MetaApexClass> {
        /**
         * Extra types this primitive accepts, filled through addAssignableType; while empty, the
         * host accepts only itself.
         */
        private final Set<MetaApexType> myAssignableTypes = new HashSet<>();

        public AssignablePrimitiveHelper(MetaApexClass host) {
            super(host);
        }

        @Override
        public boolean doIsAssignableFrom(@NotNull MetaApexType otherType) {
            return otherType == getHost() || myAssignableTypes.contains(otherType);
        }

        public void addAssignableType(MetaApexType assignableType) {
            myAssignableTypes.add(assignableType);
        }
    }

    class AssignableClassHelper extends AssignableTypeHelper<MetaApexClass> {
        public AssignableClassHelper(MetaApexClass host) {
            super(host);
        }

        @Override
        public boolean doIsAssignableFrom(@NotNull MetaApexType otherType) {
            MetaApexClass host = getHost();
            PrimitiveMetaManager primitives = getPrimitives();

            if (otherType instanceof MetaApexClass) {
                // The SObject class accepts the any-SObject primitive directly, before the
                // superclass walk.
                if(primitives != null && (host == primitives.SOBJECT()) && (otherType == primitives.ANY_SOBJECT())) {
                    return true;
                }

                return isAssignable(host, (MetaApexClass) otherType);
            } else if (otherType instanceof MetaSObject) {
                // An SObject reaches a class host only through its super-type chain, never by
                // comparing the SObject itself.
                return isAssignable(host, (MetaSObject) otherType);
            } else if (otherType instanceof MetaDynamicComponent) {
                return isAssignable(host, ((MetaDynamicComponent) otherType).getSuperClass());
            } else if (otherType instanceof MetaApexEnum || otherType instanceof MetaApexInterface) {
                // Enums and interfaces are assignable only to the Object primitive class; without
                // a primitives manager they are rejected.
                return primitives != null && primitives.OBJECT() == host;
            } else {
                return false;
            }
        }

        /**
         * Follows SObject super types until one is an Apex class, then walks that class's
         * superclass chain; a super type of any other kind, or none, gives false.
         */
        private static boolean isAssignable(@NotNull MetaApexClass host, @NotNull MetaSObject candidate) {
            MetaApexType superType = candidate.getSuperType();
            if (superType instanceof MetaApexClass) {
                return isAssignable(host, (MetaApexClass) superType);
            } else if (superType instanceof MetaSObject) {
                return isAssignable(host, (MetaSObject) superType);
            }

            return false;
        }

        /**
         * Identity walk up the superclass chain, so host Object matches any class whose ancestors
         * reach it, and any host matches itself.
         */
        private static boolean isAssignable(@NotNull MetaApexClass host, @NotNull MetaApexClass candidate) {
            MetaApexClass current = candidate;
            while (current != null) {
                if (host == current) {
                    return true;
                }
                current = current.getSuperClass();
            }

            return false;
        }
    }

    /**
     * Dynamic components accept only themselves, besides the shared null and composite cases.
     */
    class AssignableDynamicComponentHelper extends AssignableTypeHelper<MetaDynamicComponent> {
        public AssignableDynamicComponentHelper(MetaDynamicComponent host) {
            super(host);
        }

        @Override
        protected boolean doIsAssignableFrom(@NotNull MetaApexType type) {
            return getHost() == type;
        }
    }

    /**
     * Keeps the inherited search over interfaces and superclasses, while a delegate built for the
     * same host judges each interface visited.
     */
    class AssignableTemplatedInterfaceHelper extends AssignableInterfaceHelper {
        private final AssignableInterfaceTemplatedHelperDelegate myTemplatedDelegate;

        public AssignableTemplatedInterfaceHelper(MetaApexTemplatedInterface host) {
            super(host);
            myTemplatedDelegate = new AssignableInterfaceTemplatedHelperDelegate(host);
        }

        // Interfaces match by template binding rather than by identity
        @Override
        protected boolean isAssignableFromParticularInterface(MetaApexInterface otherInterface) {
            // The delegate's full isAssignableFrom runs, so the null and null-primitive cases are
            // checked again there, and interfaces that are not templated fail its class check.
            return myTemplatedDelegate.isAssignableFrom(otherInterface);
        }
    }

    class AssignableInterfaceTemplatedHelperDelegate extends AssignableTemplatedTypeHelper<MetaApexTemplatedInterface> {
        public AssignableInterfaceTemplatedHelperDelegate(MetaApexTemplatedInterface host) {
            // Iterable and Batchable bindings are checked by assignability; other templated
            // interfaces need identical bindings.
            super(host, MetaApexTemplatedInterface.class, "Iterable", "Batchable");
        }
    }

    class AssignableTemplatedClassHelper extends AssignableTemplatedTypeHelper<MetaApexTemplatedClass> {
        public AssignableTemplatedClassHelper(MetaApexTemplatedClass host) {
            // Only List bindings are element-assignable; other templated classes need identical
            // bindings, except a Map's value binding.
            super(host, MetaApexTemplatedClass.class, "List");
        }
    }
}
