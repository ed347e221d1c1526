/*
 * Finds, for an Apex type, pairs of a method and the method in an inheriting type that overrides
 * or implements it. The static search methods first reject types that can have no overriders and
 * return an empty query. Otherwise they wrap the type and scope in SearchParameters and run the
 * executor registered at class load. That executor pairs each first element with the second.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.EmptyQuery;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;

public class ApexAllOverridingAndImplementingMethodsSearch extends QueryFactory<Pair<ApexPsiMethodDeclaration, ApexPsiMethodDeclaration>, ApexAllOverridingAndImplementingMethodsSearch.SearchParameters> {
  public static final ApexAllOverridingAndImplementingMethodsSearch INSTANCE = new ApexAllOverridingAndImplementingMethodsSearch();
  
  private ApexAllOverridingAndImplementingMethodsSearch() {
  }
  
  static {
    // INSTANCE is declared above this block, so it already exists when the block runs. The
    // searcher is then registered exactly once, when the class is loaded.
    INSTANCE.registerExecutor(new ApexAllOverridingAndImplementingMethodsSearcher());
  }
  
  public static Query<Pair<ApexPsiMethodDeclaration, ApexPsiMethodDeclaration>> search(final ApexPsiTypeDeclaration aClass) {
    // With no scope given, the search covers the whole project. The project is looked up inside a
    // read action.
    return ApexAllOverridingAndImplementingMethodsSearch.search(aClass, GlobalSearchScope.allScope(PsiUtilCore.getProjectInReadAction(aClass)));
  }
  
  public static Query<Pair<ApexPsiMethodDeclaration, ApexPsiMethodDeclaration>> search(final ApexPsiTypeDeclaration aClass, final SearchScope scope) {
    // Only interfaces, abstract and virtual classes can have overriding/implementing methods
    if (((!(aClass instanceof ApexInterfaceDeclaration)) && (!aClass.hasModifier("abstract"))) && (!aClass.hasModifier("virtual"))) {
      // For example, a plain class with neither modifier gets an empty query here, and the
      // searcher never runs.
      return EmptyQuery.getEmptyQuery();
    }
    // Wrapping the query as unique-results drops duplicate pairs that the executor reports more
    // than once.
    return ApexAllOverridingAndImplementingMethodsSearch.INSTANCE.createUniqueResultsQuery(new ApexAllOverridingAndImplementingMethodsSearch.SearchParameters(aClass, scope));
  }
  
  /**
   * Immutable holder passed from search to the searcher, which reads the type and the scope back
   * through the getters.
   */
  public static class SearchParameters {
    private final ApexPsiTypeDeclaration myClass;
    private final SearchScope myScope;
    
    public SearchParameters(final ApexPsiTypeDeclaration aClass, final SearchScope scope) {
      super();
      this.myClass = aClass;
      this.myScope = scope;
    }
    
    public ApexPsiTypeDeclaration getPsiType() {
      return this.myClass;
    }

    public SearchScope getScope() {
      return this.myScope;
    }
  }
}
