/*
 * Presents a parsed Apex interface declaration as a MetaApexInterface. Methods are converted from
 * the PSI's declared methods through the adapter manager. Super interfaces are first filtered with
 * a cyclic inheritance check, and only the remaining ones are adopted. Assignability checks go to
 * an interface-specific helper bound to this adapter.
 */
package com.norvadex.apex.adapters.psiToMeta.types;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.CyclicInheritanceSearcher;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAssignableFrom;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexPsiInterfaceMetaAdapter extends ApexPsiTypeMetaAdapterBase<ApexPsiInterfaceDeclaration> implements MetaApexInterface {

    private final MetaApexAssignableFrom.AssignableInterfaceHelper myAssignableHelper = new MetaApexAssignableFrom.AssignableInterfaceHelper(this);

    public ApexPsiInterfaceMetaAdapter(ApexPsiInterfaceDeclaration psi) {
        super(psi);
    }

    @NotNull
    @Override
    public List<MetaApexMethod> getMethods() {
        // Converts getDeclaredMethods of the interface PSI, one method adapter per declaration.
        return ContainerUtil.map(getPsi().getDeclaredMethods(), new Function<ApexPsiMethodDeclaration, MetaApexMethod>() {
            @Override
            public MetaApexMethod fun(ApexPsiMethodDeclaration psiMethod) {
                return getAdapterManager().adoptMethod(psiMethod);
            }
        });
    }

    @Override
    public List<MetaApexInterface> getSuperInterfaces() {
        // One searcher serves every filter call within this invocation, and a new one is made on
        // each call to getSuperInterfaces.
        final CyclicInheritanceSearcher searcher = new CyclicInheritanceSearcher();
        final ApexPsiInterfaceDeclaration psi = getPsi();

        // Any extended interface that the searcher reports as involved in cyclic inheritance with
        // this interface is dropped, so an extends loop is not returned as a supertype.
        List<ApexPsiInterfaceDeclaration> extendedTypes = ContainerUtil.filter(psi.getExtendedTypes(), new Condition<ApexPsiInterfaceDeclaration>() {
            @Override
            public boolean value(ApexPsiInterfaceDeclaration declaration) {
                return !searcher.involvedInCyclicInheritance(declaration, psi);
            }
        });

        return ContainerUtil.map(extendedTypes, new Function<ApexPsiInterfaceDeclaration, MetaApexInterface>() {
            @Override
            public MetaApexInterface fun(@NotNull ApexPsiInterfaceDeclaration psiInterface) {
                // The manager is looked up by project through
                // ApexPsiMetaAdapterManager.getInstance; each surviving interface becomes one
                // adapter, kept in the filtered order.
                return ApexPsiMetaAdapterManager.getInstance(getProject()).adoptInterface(psiInterface);
            }
        });
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        return myAssignableHelper.isAssignableFrom(type);
    }

    @Override
    public String toString() {
        return "ApexPsiInterfaceMetaAdapter: " + getName();
    }

}
