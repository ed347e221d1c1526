// Stand-in for IntelliJ Platform's CompletionResult (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

/** A lookup element one contributor gave, as a later contributor sees it through runRemainingContributors. */
public class CompletionResult {
  private final LookupElement myLookupElement;

  private CompletionResult(@NotNull LookupElement lookupElement) {
    myLookupElement = lookupElement;
  }

  @NotNull
  public static CompletionResult wrap(@NotNull LookupElement lookupElement) {
    return new CompletionResult(lookupElement);
  }

  @NotNull
  public LookupElement getLookupElement() {
    return myLookupElement;
  }
}
