// Stand-in for IntelliJ Platform's PrioritizedLookupElement (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;

import org.jetbrains.annotations.NotNull;

public class PrioritizedLookupElement<T extends LookupElement> extends LookupElementDecorator<T> {
  private final double myPriority;

  private PrioritizedLookupElement(@NotNull T delegate, double priority) {
    super(delegate);
    myPriority = priority;
  }

  public double getPriority() {
    return myPriority;
  }

  @NotNull
  public static LookupElement withPriority(@NotNull LookupElement element, double priority) {
    return new PrioritizedLookupElement<>(element, priority);
  }
}
