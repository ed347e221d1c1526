/*
 * Gathers the overridable methods of a type and, for each inheriting type in scope, matches them
 * against that inheritor's methods. Each non-static match goes to the consumer as a pair of the
 * base method and the inheritor's method. The base methods are collected once under a read action
 * and then reused for every inheritor that ApexClassInheritorsSearch reports. Once the consumer
 * returns false, the inheritor walk stops and the executor returns false.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.util.ApexPsiUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceMethodDeclaration;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexAllOverridingAndImplementingMethodsSearcher implements QueryExecutor<Pair<ApexPsiMethodDeclaration, ApexPsiMethodDeclaration>, ApexAllOverridingAndImplementingMethodsSearch.SearchParameters> {
  public boolean execute(@NotNull final ApexAllOverridingAndImplementingMethodsSearch.SearchParameters p, @NotNull final Processor<? super Pair<ApexPsiMethodDeclaration, ApexPsiMethodDeclaration>> consumer) {
    final ApexPsiTypeDeclaration psiClass = p.getPsiType();
    // The PSI tree is read inside a read action. The result is computed before any inheritor is
    // visited, so the processor below can reuse it.
    List<ApexPsiMethodDeclaration> list = ApplicationManager.getApplication().<List<ApexPsiMethodDeclaration>>runReadAction(new Computable<List<ApexPsiMethodDeclaration>>() {
      @Override
      public List<ApexPsiMethodDeclaration> compute() {
        ArrayList<ApexPsiMethodDeclaration> result = new ArrayList<ApexPsiMethodDeclaration>();
        List<? extends ApexPsiMethodDeclaration> methods = null;
        // Classes give their own methods and interfaces their declared methods. Any other kind of
        // type leaves methods null and trips the assertion.
        if (psiClass instanceof ApexClassDeclaration) {
            methods = ((ApexClassDeclaration) psiClass).getOwnMethods();
        } else if (psiClass instanceof ApexInterfaceDeclaration) {
            methods = ((ApexInterfaceDeclaration) psiClass).getDeclaredMethods();
        }
        assert methods != null : psiClass.toString() + " must be an instance of " + ApexClassDeclaration.class + " or " + ApexInterfaceDeclaration.class;
        for (final ApexPsiMethodDeclaration psiMethod : methods) {
            // Interface methods are kept even when canBeOverriden rejects them. Any other method
            // is kept only if it can be overridden.
            if (ApexPsiUtil.canBeOverriden(psiMethod) || (psiMethod instanceof ApexInterfaceMethodDeclaration)) {
                result.add(psiMethod);
            }
        }
        return result;
      }
    });
    final SearchScope scope = p.getScope();

    final ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(p.getPsiType().getProject());

    // Returning false from this processor tells the inheritor search to stop.
    final Processor<ApexPsiTypeDeclaration> inheritorsProcessor = new Processor<ApexPsiTypeDeclaration>() {
      public boolean process(final ApexPsiTypeDeclaration inheritor) {
        // The inheritor's method list is fetched again for each base method. Each base method is
        // matched on its own.
        for (final ApexPsiMethodDeclaration method : list) {
          List<? extends ApexPsiMethodDeclaration> methods = null;
          if (inheritor instanceof ApexPsiClassDeclaration) {
              methods = ((ApexPsiClassDeclaration) inheritor).getOwnMethods();
          } else if (inheritor instanceof ApexPsiInterfaceDeclaration) {
              methods = ((ApexPsiInterfaceDeclaration) inheritor).getDeclaredMethods();
          }
          assert methods != null : inheritor.toString() + " must be an instance of " + ApexClassDeclaration.class + " or " + ApexInterfaceDeclaration.class;

          // find returns the first compatible method, or null if there is none. Only one
          // counterpart per base method is ever paired. Compatibility is checked on the adapted
          // forms of both methods.
          final ApexPsiMethodDeclaration inInheritor = ContainerUtil.find(methods,
                                                                          new Condition<ApexPsiMethodDeclaration>() {
                                                                            public boolean value(ApexPsiMethodDeclaration psi) {
                                                                              return adapterManager.adoptMethod(psi).isCompatibleForOverriding(adapterManager.adoptMethod(method));
                                                                            }
                                                                          });
          // Static counterparts are skipped. Example: base methods a and b, both overridden in an
          // inheritor, give the pairs (a, a') and (b, b') in that order. If the consumer rejects
          // the first pair, b is never checked.
          if (inInheritor != null && !inInheritor.hasModifier("static") && !consumer.process(
            Pair.create(method, inInheritor))) {
            return false;
          }
        }
        return true;
      }
    };
    // forEach returns false when a processor call stopped it early. That value becomes this
    // executor's result.
    return ApexClassInheritorsSearch.search(psiClass, scope, true).forEach(inheritorsProcessor);
  }
}
