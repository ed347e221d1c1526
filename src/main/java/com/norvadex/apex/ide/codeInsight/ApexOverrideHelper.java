/*
 * Finds, on the meta model, the method a given Apex method overrides, and checks the special rules
 * for the Object methods equals, toString and hashCode. The target is adapted from PSI or taken as
 * a meta method as given, and every lookup uses one condition asking a candidate whether it is
 * compatible for overriding that target. findSuperMethod climbs the superclass chain from the
 * owner class, returning the first compatible superclass method and otherwise the first interface
 * method it met.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.openapi.util.Condition;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.salesforce.client.apex.ObjectMethod;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexOverrideHelper {

    private final MetaApexMethod myMetaMethod;
    private final Condition<MetaApexMethod> myCompatibleForOverridingCondition;

    public ApexOverrideHelper(@NotNull ApexPsiMethodDeclaration psiMethod) {
        myMetaMethod = ApexPsiMetaAdapterManager.getInstance(psiMethod.getProject()).adoptMethod(psiMethod);

        myCompatibleForOverridingCondition = new Condition<MetaApexMethod>() {
            @Override
            public boolean value(@NotNull MetaApexMethod method) {
                return method.isCompatibleForOverriding(myMetaMethod);
            }
        };
    }

    public ApexOverrideHelper(@NotNull MetaApexMethod metaMethod) {
        myMetaMethod = metaMethod;
        myCompatibleForOverridingCondition = new Condition<MetaApexMethod>() {
            @Override
            public boolean value(@NotNull MetaApexMethod method) {
                return method.isCompatibleForOverriding(myMetaMethod);
            }
        };
    }

    @Nullable
    public MetaApexMethod findSuperMethod() {
        MetaApexMethod interfaceSuperMethod = null;

        // If the owner is not a class, such as an interface, the loop never runs and null is
        // returned.
        MetaApexClass current = getOwnerClass();
        while (current != null) {
            MetaApexMethod superMethod = lookForSuperMethodInSuperClass(current);
            if (superMethod != null) {
                return superMethod;
            }

            if (interfaceSuperMethod == null) {
                interfaceSuperMethod = lookForSuperMethodInInterfaces(current.getSuperInterfaces());
            }

            current = getNextSuper(current);
        }
        return interfaceSuperMethod != null ? interfaceSuperMethod : null;
    }

    /**
     * Only the direct superclass's methods are searched; the owner class's own methods never are.
     */
    @Nullable
    private MetaApexMethod lookForSuperMethodInSuperClass(MetaApexClass clazz) {
        MetaApexClass superClass = clazz.getSuperClass();
        if (superClass != null) {
            return findSuperMethod(superClass.getMethods());
        }
        return null;
    }

    @Nullable
    private MetaApexMethod findSuperMethod(List<MetaApexMethod> methods) {
        // ContainerUtil.find returns the first method in list order satisfying the condition, or
        // null.
        return ContainerUtil.find(methods, myCompatibleForOverridingCondition);
    }

    /**
     * Depth-first: each interface's own methods are checked before its super-interfaces, and those
     * before the next sibling interface.
     */
    @Nullable
    private MetaApexMethod lookForSuperMethodInInterfaces(List<MetaApexInterface> interfaces) {
        for (MetaApexInterface superInterface : interfaces) {
            MetaApexMethod superMethod = findSuperMethod(superInterface.getMethods());
            if (superMethod != null) {
                return superMethod;
            }

            superMethod = lookForSuperMethodInInterfaces(superInterface.getSuperInterfaces());
            if (superMethod != null) {
                return superMethod;
            }
        }
        return null;
    }

    @Nullable
    private MetaApexClass getOwnerClass() {
        MetaApexType owner = myMetaMethod.getOwner();
        return owner instanceof MetaApexClass ? (MetaApexClass) owner : null;
    }


    /**
     * equals is accepted only without the override modifier, toString only with it, hashCode
     * either way; any other method yields false.
     */
    public boolean isCompatibleForOverridingObjectMethod() {
        boolean hasOverrideModifier = myMetaMethod.hasModifier("override");
        if (isObjectMethod(ObjectMethod.EQUALS)) return !hasOverrideModifier;
        if (isObjectMethod(ObjectMethod.TO_STRING)) return hasOverrideModifier;
        if (isObjectMethod(ObjectMethod.HASH_CODE)) return true;
        return false;
    }

    private boolean isObjectMethod(@NotNull ObjectMethod objectMethod) {
        return NewPrimitiveMetaManager.isObjectMethod(myMetaMethod, objectMethod);
    }

    @Nullable
    private static MetaApexClass getNextSuper(@NotNull MetaApexClass aClass) {

        return aClass.getSuperClass();
    }

    @NotNull
    public List<MetaApexMethod> findSubClassMethods() {
        return Collections.emptyList();
    }

}
