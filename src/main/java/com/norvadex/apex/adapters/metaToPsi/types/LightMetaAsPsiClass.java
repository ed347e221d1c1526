package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.util.MetaApexTypeUtil;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a light wrapper around a {@link MetaApexClass}, to be used as a {@link ApexPsiClassDeclaration}.
 *
 */
public class LightMetaAsPsiClass extends LightMetaAsPsiType<MetaApexClass> implements ApexPsiClassDeclaration {

    public LightMetaAsPsiClass(@NotNull Project project, @NotNull MetaApexClass clazz) {
        super(project, clazz);
    }

    /**
     * Determines if this class represents a test class.
     * This is calculated using the {@code IsTest} annotation.
     *
     * @return if this class represents a test class.
     */
    @Override
    public boolean isTest() {
        return hasAnnotation("IsTest");
    }

    /**
     * Determines if this class represents an exception.
     * See {@link MetaApexTypeUtil#isException}.
     *
     * @return if this class represents an exception.
     */
    @Override
    public boolean isException() {
        return MetaApexTypeUtil.isException(getMeta());
    }

    /**
     * Retrieves the fields declared directly by this class.
     * Superclass fields are not included in this.
     *
     * @return the fields declared by this class
     */
    @NotNull
    @Override
    public List<ApexPsiFieldDeclaration> getOwnFields() {
        // Fields are never reported for light classes, so getOwnMembers contributes none and field
        // lookups on these classes find nothing.
        return Collections.emptyList();
    }

    /**
     * Retrieves the methods declared directly by this class.
     * Superclass methods are not included in this.
     *
     * @return the methods declared by this class.
     */
    @NotNull
    @Override
    public List<ApexPsiMethodDeclaration> getOwnMethods() {
        // A fresh list of adapted methods is built on every call, in the meta order; nothing is
        // cached here.
        return ContainerUtil.map(getMeta().getMethods(), new Function<MetaApexMethod, ApexPsiMethodDeclaration>() {
            @Override
            public ApexPsiMethodDeclaration fun(MetaApexMethod metaMethod) {
                return getAdapterManager().adoptMethod(metaMethod);
            }
        });
    }

    /**
     * Retrieves the constructors declared directly by this class.
     *
     * @return the constructors declared by this class.
     */
    @NotNull
    @Override
    public List<ApexPsiConstructorDeclaration> getConstructors() {
        return ContainerUtil.map(getMeta().getConstructors(), new Function<MetaApexConstructor, ApexPsiConstructorDeclaration>() {
            @Override
            public ApexPsiConstructorDeclaration fun(MetaApexConstructor metaConstructor) {
                return getAdapterManager().adoptConstructor(metaConstructor);
            }
        });
    }

    /**
     * Retrieves the properties defined by this class.
     * Properties declared by a superclass are not included in this.
     *
     * @return the properties defined by this class
     */
    @NotNull
    @Override
    public List<ApexPsiPropertyDeclaration> getOwnProperties() {
        return ContainerUtil.map(getMeta().getProperties(), new Function<MetaApexProperty, ApexPsiPropertyDeclaration>() {
            @Override
            public ApexPsiPropertyDeclaration fun(MetaApexProperty metaProperty) {
                // Meta properties are adopted as bean properties, which is the only kind of
                // property this class produces.
                return getAdapterManager().adoptBeanProperty(metaProperty);
            }
        });
    }

    /**
     * Retrieves the inner types declared by this type.
     *
     * @return the inner types (enums, interfaces, etc...) declared by this type.
     */
    @NotNull
    @Override
    public List<ApexPsiTypeDeclaration> getInnerDeclaredTypes() {
        // Inner types go through the generic adoptType, so the adapter manager decides which
        // concrete wrapper each one gets, such as a class, interface or enum.
        return ContainerUtil.map(getMeta().getInnerTypes(), new Function<MetaApexType, ApexPsiTypeDeclaration>() {
            @Override
            public ApexPsiTypeDeclaration fun(MetaApexType type) {
                return getAdapterManager().adoptType(type);
            }
        });
    }

    /**
     * Retrieves the members declared directly by this class.
     * Includes constructors, methods, fields, and properties.
     *
     * @return the members declared by this class.
     */
    @NotNull
    @Override
    public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
        // The order is fixed: constructors, then methods, then the always-empty fields, then
        // properties. For example, 1 constructor, 3 methods and 2 properties give 6 members with
        // the constructor first. The result is a new mutable list built on each call.
        List<ApexPsiMemberDeclaration> result = new LinkedList<>();
        result.addAll(getConstructors());
        result.addAll(getOwnMethods());
        result.addAll(getOwnFields());
        result.addAll(getOwnProperties());

        return result;
    }

    /**
     * Retrieves the superclass of this class, which may be
     * null if it does not extend anything.
     *
     * @return the superclass of this type.
     */
    @Nullable
    @Override
    public ApexPsiClassDeclaration getSuperClass() {
        // A null super class from the meta yields null here; the helper handles the adoption.
        return getAdoptedClassOrNull(getMeta().getSuperClass());
    }

    /**
     * Retrieves the interfaces implemented by this class directly.
     * This does not include interfaces implemented by an extended
     * superclass.
     *
     * @return the interfaces implemented by this type directly.
     */
    @NotNull
    @Override
    public List<ApexPsiInterfaceDeclaration> getInterfaces() {
        // Only the interfaces the meta lists directly are mapped, which matches the rule in the
        // doc comment that inherited interfaces are left out.
        return ContainerUtil.map(getMeta().getSuperInterfaces(), new Function<MetaApexInterface, ApexPsiInterfaceDeclaration>() {
            @Override
            public ApexPsiInterfaceDeclaration fun(MetaApexInterface metaInterface) {
                return getAdapterManager().adoptInterface(metaInterface);
            }
        });
    }

    /**
     * Inheritance checks are not supported for light classes.
     *
     * @param baseClass the base class to use for inheritance
     * @param checkDeep if the search should be completed in depth or only directly
     * @throws UnsupportedOperationException always
     */
    @Override
    public boolean isInheritor(@NotNull ApexPsiTypeDeclaration baseClass, boolean checkDeep) {
        // Callers must not rely on this for light classes; any inheritance check on them fails
        // with an exception rather than returning false.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // The class name is included so debug output tells one light class apart from another.
        return "Light Class: " + getName();
    }
}
