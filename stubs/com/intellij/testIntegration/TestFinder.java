// Stand-in for IntelliJ Platform's TestFinder (not in the core jar): only the members this plug-in calls.
package com.intellij.testIntegration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collection;

public interface TestFinder {
  ExtensionPointName<TestFinder> EP_NAME = ExtensionPointName.create("com.intellij.testFinder");

  PsiElement findSourceElement(PsiElement from);

  Collection<PsiElement> findTestsForClass(PsiElement element);

  Collection<PsiElement> findClassesForTest(PsiElement element);

  boolean isTest(PsiElement element);
}
