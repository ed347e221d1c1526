// Stand-in for IntelliJ Platform's TestFinderHelper (not in the core jar): ranks candidate tests by how closely their names hold the class name.
package com.intellij.testIntegration;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TestFinderHelper {
  /** The position of the class name in the test name plus the length the test name adds; smaller is closer. */
  public static Integer calcTestNameProximity(String className, String testName) {
    int position = testName.toLowerCase().indexOf(className.toLowerCase());
    return position < 0 ? Integer.MAX_VALUE : position + testName.length() - className.length();
  }

  public static List<PsiElement> getSortedElements(List<? extends Pair<? extends PsiElement, Integer>> elementsWithWeights,
                                                   boolean weightsAscending) {
    List<Pair<? extends PsiElement, Integer>> sorted = new ArrayList<>(elementsWithWeights);
    Comparator<Pair<? extends PsiElement, Integer>> byWeight = Comparator.comparing(pair -> pair.second);
    sorted.sort(weightsAscending ? byWeight : byWeight.reversed());
    List<PsiElement> result = new ArrayList<>();
    for (Pair<? extends PsiElement, Integer> pair : sorted) result.add(pair.first);
    return result;
  }
}
