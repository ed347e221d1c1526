/*
 * Provides one shared query factory for the super methods of a given method, with
 * ApexMethodSuperSearcher attached as its executor when the class is initialised. Callers go
 * through search, which bundles the method, an optional type and the static-method flag into
 * parameters and returns a query that drops duplicate results.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Searches for super methods
 */
public class ApexSuperMethodsSearch extends QueryFactory<ApexPsiMethodDeclaration, ApexSuperMethodsSearch.SearchParameters> {
    /**
     * This instance is created before the static block below runs, because static initialisers
     * execute in textual order and registering on it earlier would hit null.
     */
    public static final ApexSuperMethodsSearch SUPER_METHODS_SEARCH_INSTANCE = new ApexSuperMethodsSearch();

    /**
     * The constructor is private, so the shared instance is the only factory.
     */
    private ApexSuperMethodsSearch() {
    }

    public static class SearchParameters {
        private final ApexPsiMethodDeclaration myMethod;
        private final boolean myAllowStaticMethod;
        /**
         * This may be null and is kept as passed, with no fallback to the method's owner.
         */
        @Nullable
        private final ApexPsiTypeDeclaration myClass;

        public SearchParameters(@NotNull ApexPsiMethodDeclaration method, @Nullable ApexPsiTypeDeclaration aClass, boolean allowStaticMethod) {
            myMethod = method;
            myAllowStaticMethod = allowStaticMethod;
            myClass = aClass;
        }

        @NotNull
        public final ApexPsiMethodDeclaration getMethod() {
            return myMethod;
        }

        @Nullable
        public final ApexPsiTypeDeclaration getPsiClass() {
            return myClass;
        }

        public final boolean isAllowStaticMethod() {
            return myAllowStaticMethod;
        }
    }

    @NotNull
    public static Query<ApexPsiMethodDeclaration> search(@NotNull ApexPsiMethodDeclaration derivedMethod, @Nullable ApexPsiTypeDeclaration psiClass, boolean allowStaticMethod) {
        return SUPER_METHODS_SEARCH_INSTANCE
                .createUniqueResultsQuery(new SearchParameters(derivedMethod, psiClass, allowStaticMethod));
    }

    static {
        SUPER_METHODS_SEARCH_INSTANCE.registerExecutor(new ApexMethodSuperSearcher());
    }
}
