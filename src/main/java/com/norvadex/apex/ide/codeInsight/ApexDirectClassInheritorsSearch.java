/*
 * Builds queries for the direct inheritors of an Apex type declaration. search packs the class,
 * scope and inheritance flag into SearchParameters and hands them to the shared INSTANCE, whose
 * registered ApexDirectInheritorsSearcher does the work when the query is processed. Results are
 * wrapped so a repeated element is passed on only once.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * A searcher to find direct class inheritors of a {@link ApexPsiTypeDeclaration}
 */
public class ApexDirectClassInheritorsSearch extends QueryFactory<ApexPsiTypeDeclaration, ApexDirectClassInheritorsSearch.SearchParameters> {
    /**
     * Private so that INSTANCE, which carries the registered executor, is the only factory.
     */
    private ApexDirectClassInheritorsSearch() {
    }

    public static class SearchParameters {
        private final ApexPsiTypeDeclaration myClass;
        private final SearchScope myScope;
        private final boolean myCheckInheritance;

        public SearchParameters(@NotNull ApexPsiTypeDeclaration aClass, @NotNull SearchScope scope, boolean checkInheritance) {
            myClass = aClass;
            myScope = scope;
            myCheckInheritance = checkInheritance;
        }

        /**
         * Defaults checkInheritance to true.
         */
        public SearchParameters(@NotNull ApexPsiTypeDeclaration aClass, @NotNull SearchScope scope) {
            this(aClass, scope, true);
        }

        @NotNull
        public ApexPsiTypeDeclaration getClassToProcess() {
            return myClass;
        }

        @NotNull
        public SearchScope getScope() {
            return myScope;
        }

        public boolean isCheckInheritance() {
            return myCheckInheritance;
        }

    }

    public static final ApexDirectClassInheritorsSearch INSTANCE = new ApexDirectClassInheritorsSearch();

    static {
        // Runs once at class initialization, after INSTANCE is assigned above, so every query
        // created by search already has the executor.
        INSTANCE.registerExecutor(new ApexDirectInheritorsSearcher());
    }

    @NotNull
    public static Query<ApexPsiTypeDeclaration> search(ApexPsiTypeDeclaration aClass, GlobalSearchScope scope, boolean checkInheritance) {
        return INSTANCE.createUniqueResultsQuery(new SearchParameters(aClass, scope, checkInheritance));
    }
}
