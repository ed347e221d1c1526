/*
 * Runs direct inheritor searches. execute collects candidates in one read action through
 * findCandidates. findCandidates looks up the searched type's short name in the superclass and
 * superinterface name indices within the scope and maps each matching clause to its enclosing type
 * declaration. When the parameters ask for an inheritance check, each candidate is confirmed by
 * isDirectInheritor, in its own read action, before it reaches the consumer. Candidates keep index
 * order, with superclass clauses before interface clauses.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.stubs.indices.ApexSuperClassNameOccurrenceIndex;
import com.norvadex.apex.stubs.indices.ApexSuperInterfaceNameOccurrenceIndex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the types that name the searched type in their extends or implements clause, through the stub indices of
 * those clauses (keyed by the short name). With the inheritance check, a type whose clause names another type of the
 * same short name is left out.
 */
public class ApexDirectInheritorsSearcher implements QueryExecutor<ApexPsiTypeDeclaration, ApexDirectClassInheritorsSearch.SearchParameters> {
  @Override
  public boolean execute(@NotNull final ApexDirectClassInheritorsSearch.SearchParameters parameters,
                         @NotNull final Processor<? super ApexPsiTypeDeclaration> consumer) {
    final ApexPsiTypeDeclaration aClass = parameters.getClassToProcess();
    // The index lookup runs in one read action up front. The consumer then runs outside any read
    // action, and a read action is taken again only for each inheritance check.
    final List<ApexPsiTypeDeclaration> candidates = ApplicationManager.getApplication().runReadAction(
        (com.intellij.openapi.util.Computable<List<ApexPsiTypeDeclaration>>) () -> findCandidates(aClass, parameters.getScope()));
    for (ApexPsiTypeDeclaration candidate : candidates) {
      if (parameters.isCheckInheritance() && !ApplicationManager.getApplication().runReadAction(
          (com.intellij.openapi.util.Computable<Boolean>) () -> isDirectInheritor(candidate, aClass))) continue;
      // The search stops as soon as the consumer returns false.
      if (!consumer.process(candidate)) return false;
    }
    return true;
  }

  @NotNull
  private static List<ApexPsiTypeDeclaration> findCandidates(@NotNull ApexPsiTypeDeclaration aClass, @NotNull SearchScope scope) {
    final List<ApexPsiTypeDeclaration> result = new ArrayList<>();
    final String name = aClass.getName();
    // A type without a name has no index key, so it yields no candidates.
    if (name == null) return result;
    final Project project = aClass.getProject();
    // A scope that is not a GlobalSearchScope is replaced by the project's allScope.
    final GlobalSearchScope globalScope = scope instanceof GlobalSearchScope ? (GlobalSearchScope) scope : GlobalSearchScope.allScope(project);
    final List<PsiElement> clauses = new ArrayList<>(ApexSuperClassNameOccurrenceIndex.getInstance().get(name, project, globalScope));
    clauses.addAll(ApexSuperInterfaceNameOccurrenceIndex.getInstance().get(name, project, globalScope));
    for (PsiElement clause : clauses) {
      // The index returns the clause element, and the nearest type declaration around that clause
      // is the inheritor.
      final ApexPsiTypeDeclaration inheritor = PsiTreeUtil.getParentOfType(clause, ApexPsiTypeDeclaration.class);
      // Skips the searched type itself and any type already added. For example, a type whose
      // clauses match the name twice is listed once.
      if (inheritor != null && inheritor != aClass && !result.contains(inheritor)) result.add(inheritor);
    }
    return result;
  }

  private static boolean isDirectInheritor(@NotNull ApexPsiTypeDeclaration candidate, @NotNull ApexPsiTypeDeclaration aClass) {
    // Only class and interface declarations can pass the check; any other kind of type fails it.
    if (candidate instanceof ApexPsiClassDeclaration) return ((ApexPsiClassDeclaration) candidate).isInheritor(aClass, true);
    if (candidate instanceof ApexPsiInterfaceDeclaration) return ((ApexPsiInterfaceDeclaration) candidate).isInheritor(aClass, true);
    return false;
  }
}
