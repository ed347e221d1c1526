/*
 * Finds Apex test classes for a source class by name. Every class stub index key that contains the
 * class name, ignoring case, is checked, and declarations lying in a test class are collected, at
 * most once per key, with a name-proximity score. The collected pairs are returned sorted through
 * TestFinderHelper. The reverse lookup, from a test to its classes, always returns an empty
 * collection.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testIntegration.TestFinder;
import com.intellij.testIntegration.TestFinderHelper;
import com.intellij.util.Processor;
import com.intellij.util.containers.HashSet;
import com.intellij.util.indexing.IdFilter;
import com.norvadex.apex.ide.completion.GlobalSearchScopeFilter;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.stubs.indices.ApexClassStubsIndex;
import com.norvadex.apex.stubs.indices.ApexSourceFilterScope;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTestFinder implements TestFinder {
  @Nullable
  @Override
  public ApexClassDeclaration findSourceElement(@NotNull PsiElement from) {
    // The source class is the outer class found by ApexTestIntegrationUtils for the given element.
    return ApexTestIntegrationUtils.findOuterClass(from);
  }

  @NotNull
  @Override
  public Collection<PsiElement> findTestsForClass(@NotNull PsiElement element) {
    final ApexClassDeclaration clazz = findSourceElement(element);
    if (clazz == null) {
      return Collections.emptySet();
    }

    final String className = clazz.getName();

    final Project project = clazz.getProject();
    // Matches any key that contains the class name, ignoring case. For "Account", this matches
    // "AccountTest" and "TestAccountHelper", and also "Account" itself, which the isTest check
    // later drops unless that class is a test.
    final Pattern suitableTestNamePattern = Pattern.compile(".*" + className + ".*", Pattern.CASE_INSENSITIVE);
    final GlobalSearchScope searchScope = GlobalSearchScope.projectScope(project);
    final IdFilter projectIdFilter = new GlobalSearchScopeFilter(searchScope);
    // Keeps results to one element per index key; if several declarations share a name, only the
    // first test one seen is kept.
    final Set<String> keySet = new HashSet<String>();
    final List<Pair<? extends PsiNamedElement, Integer>> withProximities = new ArrayList<com.intellij.openapi.util.Pair<? extends PsiNamedElement, Integer>>();
    StubIndex.getInstance().processAllKeys(ApexClassStubsIndex.STUB_INDEX_KEY, new Processor<String>() {
      @Override
      public boolean process(final String key) {
        if (suitableTestNamePattern.matcher(key).matches()) {
          StubIndex.getInstance().processElements(ApexClassStubsIndex.STUB_INDEX_KEY, key,
              project, searchScope, ApexPsiTypeDeclarationImpl.class, new Processor<ApexPsiTypeDeclarationImpl>() {
                @Override
                public boolean process(ApexPsiTypeDeclarationImpl suitableByName) {
                  if (isTest(suitableByName) && !keySet.contains(key)) {
                    keySet.add(key);
                    // The score comes from TestFinderHelper comparing the source class name with
                    // the matched key.
                    final Integer proximity = TestFinderHelper.calcTestNameProximity(className, key);
                    withProximities.add(Pair.create(suitableByName, proximity));
                  }
                  // Returning true keeps both processors going, so every key and every declaration
                  // under a matching key is visited.
                  return true;
                }
              });
        }
        return true;
      }
    }, new ApexSourceFilterScope(searchScope), projectIdFilter);

    // TestFinderHelper orders the collected elements by their proximity values.
    return TestFinderHelper.getSortedElements(withProximities, true);
  }

  @NotNull
  @Override
  public Collection<PsiElement> findClassesForTest(@NotNull PsiElement element) {
    return Collections.emptyList();
  }

  @Override
  public boolean isTest(@NotNull PsiElement element) {
    // Passing false lets the element itself count as the enclosing class, so both a class and
    // anything inside it are judged by that class's isTest flag.
    final ApexClassDeclaration clazz = PsiTreeUtil.getParentOfType(element, ApexClassDeclaration.class, false);
    return clazz != null && clazz.isTest();
  }
}
