/*
 * Finds, for one method, the methods in subtypes of its owning type that override or implement it,
 * and passes each one to the caller's processor. The inheritor search supplies the subtypes within
 * the search scope. For each subtype, a read action picks the first own or declared method that
 * the meta-adapter manager deems compatible for overriding, then drops it if it is static. Both
 * PSI reads run under the read lock, whichever thread runs the search.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Searches for methods that override or implement the given method
 */
public class ApexOverridingAndImplementingMethodsSearcher
        implements QueryExecutor<ApexPsiMethodDeclaration, ApexOverridingAndImplementingMethodsSearch.SearchParameters> {
    @Override
    public boolean execute(
            @NotNull final ApexOverridingAndImplementingMethodsSearch.SearchParameters parameters,
            @NotNull final Processor<? super ApexPsiMethodDeclaration> consumer) {
        final ApexPsiMethodDeclaration method = parameters.getMethod();
        final SearchScope scope = parameters.getScope();

        // The assert below assumes that every searched method belongs to a type.
        final ApexPsiTypeDeclaration parentClass = ApplicationManager.getApplication().runReadAction(new Computable<ApexPsiTypeDeclaration>() {
            @Override
            @Nullable
            public ApexPsiTypeDeclaration compute() {
                return method.getOwner();
            }
        });
        assert parentClass != null;
        Processor<ApexPsiTypeDeclaration> inheritorsProcessor = new Processor<ApexPsiTypeDeclaration>() {
            @Override
            public boolean process(final ApexPsiTypeDeclaration inheritor) {
                ApexPsiMethodDeclaration found = ApplicationManager.getApplication().runReadAction(new Computable<ApexPsiMethodDeclaration>() {
                    @Override
                    @Nullable
                    public ApexPsiMethodDeclaration compute() {
                        return findOverridingOrImplementingMethod(inheritor, method);
                    }
                });

                // Because && binds tighter than ||, no match keeps the walk going. A match is
                // passed to the consumer, and the walk continues only if the consumer accepts it
                // and deep checking is on, so a shallow search stops at the first overrider found.
                return found == null || consumer.process(found) && parameters.isCheckDeep();
            }
        };
        // The result is false when the processor stopped the walk early.
        return ApexClassInheritorsSearch.search(parentClass, scope, true).forEach(inheritorsProcessor);
    }


    /**
     * Get overriding or implementing method if any from the given type declaration
     */
    @Nullable
    private static ApexPsiMethodDeclaration findOverridingOrImplementingMethod(ApexPsiTypeDeclaration inheritor, final ApexPsiMethodDeclaration method) {
        final ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(method.getProject());

        // This stays null for an inheritor that is neither a class nor an interface, which the
        // assert below rejects.
        List<? extends ApexPsiMethodDeclaration> ownMethods = null;
        if (inheritor instanceof ApexPsiClassDeclaration) {
            ApexPsiClassDeclaration aClass = (ApexPsiClassDeclaration) inheritor;
            ownMethods = aClass.getOwnMethods();
        } else if (inheritor instanceof ApexPsiInterfaceDeclaration) {
            ApexPsiInterfaceDeclaration anInterface = (ApexPsiInterfaceDeclaration) inheritor;
            ownMethods = anInterface.getDeclaredMethods();
        }

        assert ownMethods != null : inheritor.getName() + " must be an instance of " + ApexPsiClassDeclaration.class + " or " + ApexPsiInterfaceDeclaration.class;

        // ContainerUtil.find returns the first compatible method or null, and the target method is
        // adapted again for each candidate.
        ApexPsiMethodDeclaration found = ContainerUtil.find(ownMethods, new Condition<ApexPsiMethodDeclaration>() {
            @Override
            public boolean value(final ApexPsiMethodDeclaration psi) {
                return adapterManager.adoptMethod(psi).isCompatibleForOverriding(adapterManager.adoptMethod(method));
            }
        });

        // Only that first compatible method is checked, so if it is static the result is null and
        // later candidates are not tried.
        if (found != null && isAcceptable(found)) {
            return found;
        }

        return null;
    }

    /**
     * Checks whether the found method can override/implement the given method.
     * Static methods are not accepted.
     */
    private static boolean isAcceptable(ApexPsiMethodDeclaration found) {
        return !found.hasModifier("static");
    }
}
