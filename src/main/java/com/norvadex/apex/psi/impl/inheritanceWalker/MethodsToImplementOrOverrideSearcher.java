package com.norvadex.apex.psi.impl.inheritanceWalker;

import com.intellij.openapi.util.Condition;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.hash.HashSet;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.codeInsight.ApexOverrideHelper;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Walks an Apex type hierarchy, collecting class methods that are virtual or abstract and
 * interface methods, minus those already overridden by a non-virtual method. An exclusion only
 * works if the overriding class was visited before the method it overrides.
 */
public class MethodsToImplementOrOverrideSearcher extends ApexPsiInheritanceWalker {
    /**
     * Filled only by the class collector but read by both, so interface methods are also dropped
     * once a visited class overrides them non-virtually.
     */
    private final Set<ApexPsiMethodDeclaration> myExceptMethods = new HashSet<>();
    private final ClassMethodsCollector myClassMethodsCollector = new ClassMethodsCollector();
    private final InterfaceMethodsCollector myInterfaceMethodsCollector = new InterfaceMethodsCollector();

    @Override
    protected boolean visitClass(@NotNull ApexPsiClassDeclaration curClass) {
        return ContainerUtil.process(curClass.getOwnMethods(), myClassMethodsCollector);
    }

    @Override
    protected boolean visitInterface(@NotNull ApexPsiInterfaceDeclaration curInterface) {
        return ContainerUtil.process(curInterface.getDeclaredMethods(), myInterfaceMethodsCollector);
    }

    /**
     * Class results come first, then interface results; the two are not deduplicated against each other.
     */
    public Collection<ApexPsiMethodDeclaration> getMethodsToOverrideImplement() {
        ArrayList<ApexPsiMethodDeclaration> result = new ArrayList<>();
        result.addAll(myClassMethodsCollector.getResults());
        result.addAll(myInterfaceMethodsCollector.getResults());
        return result;
    }

    /**
     * Interface methods always count, while class methods count only when abstract; virtual ones
     * may be overridden but need not be.
     */
    public Collection<ApexPsiMethodDeclaration> getMethodsToImplement() {
        ArrayList<ApexPsiMethodDeclaration> result = new ArrayList<>();
        result.addAll(myInterfaceMethodsCollector.getResults());
        result.addAll(ContainerUtil.findAll(myClassMethodsCollector.getResults(), new Condition<ApexPsiMethodDeclaration>() {
            @Override
            public boolean value(ApexPsiMethodDeclaration method) {
                return method.hasModifier("abstract");
            }
        }));
        return result;
    }

    private class ClassMethodsCollector extends ResultsCollector {
        @Override
        protected boolean accept(ApexPsiMethodDeclaration method) {
            ApexPsiTypeDeclaration current = method.getOwner();

            if (current != null) {
                ApexOverrideHelper helper = new ApexOverrideHelper(method);
                MetaApexMethod superMethod = helper.findSuperMethod();
                if (superMethod != null && !method.hasModifier("virtual")) { // method which is virtual, and overrides a virtual method, also counts as a new method.
                    myExceptMethods.add(ApexPsiMetaAdapterManager.getInstance(method.getProject()).adoptMethod(superMethod));
                }
                // Any super method has already been registered above, so the root's overrides
                // still hide their targets. Returning false only skips collecting;
                // CollectProcessor keeps the walk going.
                if (isRoot(current)) { // methods of the root class itself are not collected
                    return false;
                }
            }

            return !myExceptMethods.contains(method) && ApexPatterns.virtualOrAbstract().accepts(method); // method is virtual or abstract, and isn't already overridden by a non-virtual method lower in the hierarchy
        }
    }

    /** A collect processor that hands out what it collected. */
    private abstract static class ResultsCollector extends CommonProcessors.CollectProcessor<ApexPsiMethodDeclaration> {
        private final Collection<ApexPsiMethodDeclaration> myResults;

        ResultsCollector() {
            this(new ArrayList<>());
        }

        private ResultsCollector(Collection<ApexPsiMethodDeclaration> results) {
            super(results);
            myResults = results;
        }

        Collection<ApexPsiMethodDeclaration> getResults() {
            return myResults;
        }
    }

    private class InterfaceMethodsCollector extends ResultsCollector {
        @Override
        protected boolean accept(ApexPsiMethodDeclaration method) {
            // There is no virtual or abstract test, because every Apex interface method must be
            // implemented. A method of the same signature as one collected from another interface is left out.
            ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(method.getProject());
            return !myExceptMethods.contains(method) && !ContainerUtil.exists(getResults(),
                    collected -> adapterManager.adoptMethod(method).isCompatibleForOverriding(adapterManager.adoptMethod(collected)));
        }
    }
}
