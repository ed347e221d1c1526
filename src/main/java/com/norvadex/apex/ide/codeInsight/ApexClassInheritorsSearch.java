/*
 * Answers shallow or deep inheritor searches for Apex types. search wraps its arguments in
 * SearchParameters and asks the single INSTANCE for a unique-results query. processInheritors, the
 * executor registered in the static block, runs the query by calling
 * ApexDirectClassInheritorsSearch on each type taken from a queue. The visited set and the queue
 * are local to each run, so searches share no state.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A search for the inheritors of an Apex class or interface: the direct ones, or with a deep search their inheritors
 * too, each type once.
 */
public class ApexClassInheritorsSearch extends QueryFactory<ApexPsiTypeDeclaration, ApexClassInheritorsSearch.SearchParameters> {
  /**
   * The executor is registered in the static initializer, so it is in place before any query can
   * be created through INSTANCE.
   */
  public static final ApexClassInheritorsSearch INSTANCE = new ApexClassInheritorsSearch();

  static {
    INSTANCE.registerExecutor(ApexClassInheritorsSearch::processInheritors);
  }

  private ApexClassInheritorsSearch() {
  }

  public static class SearchParameters {
    private final ApexPsiTypeDeclaration myClass;
    private final SearchScope myScope;
    private final boolean myCheckDeep;

    public SearchParameters(@NotNull ApexPsiTypeDeclaration aClass, @NotNull SearchScope scope, boolean checkDeep) {
      myClass = aClass;
      myScope = scope;
      myCheckDeep = checkDeep;
    }
  }

  @NotNull
  public static Query<ApexPsiTypeDeclaration> search(@NotNull ApexPsiTypeDeclaration aClass, boolean deep) {
    // Without an explicit scope, the class's use scope is searched.
    return search(aClass, aClass.getUseScope(), deep);
  }

  @NotNull
  public static Query<ApexPsiTypeDeclaration> search(@NotNull ApexPsiTypeDeclaration aClass, @NotNull SearchScope scope, boolean deep) {
    return INSTANCE.createUniqueResultsQuery(new SearchParameters(aClass, scope, deep));
  }

  /** Walks the direct inheritors breadth first; a deep search goes on from each one found. */
  private static boolean processInheritors(@NotNull SearchParameters parameters, @NotNull Processor<? super ApexPsiTypeDeclaration> consumer) {
    // The direct search takes a GlobalSearchScope, so any other scope is replaced by the project's
    // allScope. This widens the search rather than narrowing it.
    final GlobalSearchScope scope = parameters.myScope instanceof GlobalSearchScope
        ? (GlobalSearchScope) parameters.myScope : GlobalSearchScope.allScope(parameters.myClass.getProject());
    final Set<ApexPsiTypeDeclaration> visited = new HashSet<>();
    final Deque<ApexPsiTypeDeclaration> queue = new ArrayDeque<>();
    queue.add(parameters.myClass);
    // The start type is marked visited, so a cycle that leads back to it never reports it as its
    // own inheritor.
    visited.add(parameters.myClass);
    while (!queue.isEmpty()) {
      final ApexPsiTypeDeclaration current = queue.poll();
      for (ApexPsiTypeDeclaration inheritor : ApexDirectClassInheritorsSearch.search(current, scope, true).findAll()) {
        // A type reached twice, for example through two paths in a deep search, is reported only
        // once.
        if (!visited.add(inheritor)) continue;
        // A false from the consumer stops the walk at once and is passed back as the query result.
        if (!consumer.process(inheritor)) return false;
        // With A extended by B and B extended by C, a shallow search from A yields B only; a deep
        // search queues B and then yields C as well.
        if (parameters.myCheckDeep) queue.add(inheritor);
      }
    }
    return true;
  }
}
