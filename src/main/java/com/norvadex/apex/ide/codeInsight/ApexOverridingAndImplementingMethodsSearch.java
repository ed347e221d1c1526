/*
 * Builds queries for methods that override or implement a given Apex method. The overloads fill in
 * defaults (deep checking on, the method's use scope) and then decide, from the PSI inside read
 * actions, whether a search is worth creating. If so, SearchParameters go to the shared INSTANCE,
 * whose registered ApexOverridingAndImplementingMethodsSearcher runs when the query is processed,
 * with duplicate results dropped.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.EmptyQuery;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import com.norvadex.apex.ide.util.ApexPsiUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceMethodDeclaration;

/**
 * A search for finding overriding and implementing methods.
 */
public class ApexOverridingAndImplementingMethodsSearch extends QueryFactory<ApexPsiMethodDeclaration, ApexOverridingAndImplementingMethodsSearch.SearchParameters> {

    private ApexOverridingAndImplementingMethodsSearch() {
    }

    public static final ApexOverridingAndImplementingMethodsSearch INSTANCE;

    static {
        // INSTANCE is assigned before the executor is registered, so every query created by search
        // has it.
        INSTANCE = new ApexOverridingAndImplementingMethodsSearch();
        INSTANCE.registerExecutor(new ApexOverridingAndImplementingMethodsSearcher());
    }

    public static Query<ApexPsiMethodDeclaration> search(final ApexPsiMethodDeclaration method) {
        return search(method, true);
    }

    public static Query<ApexPsiMethodDeclaration> search(final ApexPsiMethodDeclaration method, boolean checkDeep) {
        // getUseScope reads PSI, so it is computed under a read action before the query is built.
        return search(method, ApplicationManager.getApplication().runReadAction(new Computable<SearchScope>() {
            public SearchScope compute() {
                return method.getUseScope();
            }
        }), checkDeep);
    }

    public static Query<ApexPsiMethodDeclaration> search(final ApexPsiMethodDeclaration method, SearchScope scope, boolean checkDeep) {
        final Boolean cannotBeOverriden = ApplicationManager.getApplication().runReadAction(new Computable<Boolean>() {
            public Boolean compute() {
                return cannotBeOverriden(method);
            }
        });
        final Boolean cannotBeImplemented = ApplicationManager.getApplication().runReadAction(new Computable<Boolean>() {
            public Boolean compute() {
                return cannotBeImplemented(method);
            }
        });
        // An empty query is returned only when both checks hold: a method that is not an interface
        // method declaration and that ApexPsiUtil reports as not overridable. An interface method
        // always gets a real query, whatever canBeOverriden says.
        if (cannotBeOverriden && cannotBeImplemented) {
            return EmptyQuery.getEmptyQuery();
        } else {
            return INSTANCE.createUniqueResultsQuery(new SearchParameters(method, scope, checkDeep));
        }
    }

    private static boolean cannotBeOverriden(ApexPsiMethodDeclaration method) {
        return !ApexPsiUtil.canBeOverriden(method);
    }

    private static boolean cannotBeImplemented(ApexPsiMethodDeclaration method) {
        // Any method that is not an ApexInterfaceMethodDeclaration counts as not implementable.
        return !(method instanceof ApexInterfaceMethodDeclaration);
    }

    /**
     * Immutable holder of the method, scope and deep flag passed to the registered executor.
     */
    public static class SearchParameters {
        private final ApexPsiMethodDeclaration myMethod;
        private final SearchScope myScope;
        private final boolean myCheckDeep;

        public SearchParameters(final ApexPsiMethodDeclaration aClass, SearchScope scope, boolean checkDeep) {
            myMethod = aClass;
            myScope = scope;
            myCheckDeep = checkDeep;
        }

        public ApexPsiMethodDeclaration getMethod() {
            return myMethod;
        }

        public boolean isCheckDeep() {
            return myCheckDeep;
        }

        public SearchScope getScope() {
            return myScope;
        }
    }
}
