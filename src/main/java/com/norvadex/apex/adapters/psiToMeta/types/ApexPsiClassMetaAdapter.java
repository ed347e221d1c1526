/*
 * Presents a parsed Apex class declaration as a MetaApexClass, so code working against the meta
 * model can read its superclass, interfaces, methods, properties, fields, constructors and inner
 * types. Each getter asks the wrapped PSI declaration for its members and converts them one by one
 * through the adapter manager from the base class, building a new list on every call. The
 * superclass goes through the base class's null-tolerant class helper. Assignability questions are
 * delegated to a helper bound to this adapter.
 */
package com.norvadex.apex.adapters.psiToMeta.types;

import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPsiClassMetaAdapter extends ApexPsiTypeMetaAdapterBase<ApexPsiClassDeclaration> implements MetaApexClass {

    /**
     * Built with a reference to this adapter after the superclass constructor has stored the PSI,
     * and kept for the adapter's whole life; isAssignableFrom only forwards to it.
     */
    private final MetaApexAssignableFrom.AssignableClassHelper myAssignableHelper = new MetaApexAssignableFrom.AssignableClassHelper(this);

    public ApexPsiClassMetaAdapter(ApexPsiClassDeclaration psi) {
        super(psi);
    }

    @Nullable
    @Override
    public MetaApexClass getSuperClass() {
        // Null when the declaration names no superclass; otherwise the superclass PSI is adopted
        // as a class through the manager.
        return getAdoptedClassOrNull(getPsi().getSuperClass());
    }

    @Override
    public List<MetaApexInterface> getSuperInterfaces() {
        // Each implemented interface declaration maps to one adapter, in the order the PSI lists
        // them; no cycle filtering is applied here, unlike the interface adapter's
        // getSuperInterfaces.
        return ContainerUtil.map(getPsi().getInterfaces(), new Function<ApexPsiInterfaceDeclaration, MetaApexInterface>() {
            @Override
            public MetaApexInterface fun(ApexPsiInterfaceDeclaration psiInterface) {
                return getAdapterManager().adoptInterface(psiInterface);
            }
        });
    }

    @NotNull
    @Override
    public List<MetaApexMethod> getMethods() {
        // Converts exactly what getOwnMethods returns, one method adapter per declaration, keeping
        // its order.
        return ContainerUtil.map(getPsi().getOwnMethods(), new Function<ApexPsiMethodDeclaration, MetaApexMethod>() {
            @Override
            public MetaApexMethod fun(ApexPsiMethodDeclaration psiMethod) {
                return getAdapterManager().adoptMethod(psiMethod);
            }
        });
    }

    @Override
    public List<MetaApexProperty> getProperties() {
        return ContainerUtil.map(getPsi().getOwnProperties(), new Function<ApexPsiPropertyDeclaration, MetaApexProperty>() {
            @Override
            public MetaApexProperty fun(ApexPsiPropertyDeclaration psiProperty) {
                return getAdapterManager().adoptProperty(psiProperty);
            }
        });
    }

    /**
     * Each declaration's declarators are adopted separately and the per-declaration lists are then
     * concatenated in order; for example the declarations Integer a, b; and String c; produce the
     * three fields a, b and c. A declaration with no declarators returns the shared empty list and
     * so adds nothing.
     */
    public List<MetaApexField> getFields() {
        // one field declaration can declare several fields
        return ContainerUtil.flatten(ContainerUtil.map(getPsi().getOwnFields(), new Function<ApexPsiFieldDeclaration, List<MetaApexField>>() {
            @Override
            public List<MetaApexField> fun(ApexPsiFieldDeclaration psiField) {
                final ApexPsiMetaAdapterManager adapterManager = getAdapterManager();
                final List<ApexPsiFieldDeclarator> allDeclarators = psiField.getAllDeclarators();
                if (allDeclarators.isEmpty()) {
                    return Collections.emptyList();
                }
                List<MetaApexField> result = new ArrayList<MetaApexField>(allDeclarators.size());
                for (ApexPsiFieldDeclarator next : allDeclarators) {
                    result.add(adapterManager.adoptFieldDeclarator(next));
                }
                return result;
            }
        }));
    }

    @Override
    public List<MetaApexConstructor> getConstructors() {
        // One constructor adapter per constructor declaration that the PSI reports, in the same
        // order.
        return ContainerUtil.map(getPsi().getConstructors(), new Function<ApexPsiConstructorDeclaration, MetaApexConstructor>() {
            @Override
            public MetaApexConstructor fun(ApexPsiConstructorDeclaration psiInit) {
                return getAdapterManager().adoptConstructor(psiInit);
            }
        });
    }

    @Override
    public List<MetaApexType> getInnerTypes() {
        // Nested declarations of any kind go through the generic adoptType rather than a
        // kind-specific adopt call.
        return ContainerUtil.map(getPsi().getInnerDeclaredTypes(), new Function<ApexPsiTypeDeclaration, MetaApexType>() {
            @Override
            public MetaApexType fun(ApexPsiTypeDeclaration psiType) {
                return getAdapterManager().adoptType(psiType);
            }
        });
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        return myAssignableHelper.isAssignableFrom(type);
    }

    @Override
    public String toString() {
        return "ApexPsiClassMetaAdapter: "+getName();
    }

}
