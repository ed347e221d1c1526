// Stand-in for IntelliJ Platform's CompletionResultSet (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.util.Consumer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/** Passes each element whose lookup strings match the prefix matcher to the consumer; copies with another matcher share the consumer and the stop flag. */
public class CompletionResultSet implements Consumer<LookupElement> {
  private final PrefixMatcher myPrefixMatcher;
  private final Consumer<? super LookupElement> myConsumer;
  private final AtomicBoolean myStopped;

  public CompletionResultSet(@NotNull PrefixMatcher prefixMatcher, @NotNull Consumer<? super LookupElement> consumer) {
    this(prefixMatcher, consumer, new AtomicBoolean());
  }

  private CompletionResultSet(@NotNull PrefixMatcher prefixMatcher, @NotNull Consumer<? super LookupElement> consumer, @NotNull AtomicBoolean stopped) {
    myPrefixMatcher = prefixMatcher;
    myConsumer = consumer;
    myStopped = stopped;
  }

  public void addElement(@NotNull LookupElement element) {
    if (element.isValid() && myPrefixMatcher.prefixMatches(element)) {
      myConsumer.consume(element);
    }
  }

  @Override
  public void consume(LookupElement element) {
    addElement(element);
  }

  public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) {
      addElement(element);
    }
  }

  @NotNull
  public PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  @NotNull
  public CompletionResultSet withPrefixMatcher(@NotNull PrefixMatcher matcher) {
    return new CompletionResultSet(matcher, myConsumer, myStopped);
  }

  @NotNull
  public CompletionResultSet withPrefixMatcher(@NotNull String prefix) {
    return withPrefixMatcher(myPrefixMatcher.cloneWithPrefix(prefix));
  }

  /** What runs the contributors after the current one (set by the completion run for each contributor it calls). */
  private java.util.function.BiConsumer<CompletionParameters, Consumer<CompletionResult>> myRemainingContributors;

  public void setRemainingContributors(@org.jetbrains.annotations.Nullable java.util.function.BiConsumer<CompletionParameters, Consumer<CompletionResult>> remainingContributors) {
    myRemainingContributors = remainingContributors;
  }

  /** Runs the contributors after the current one now, handing what they give to the consumer instead of to this result. */
  public void runRemainingContributors(@NotNull CompletionParameters parameters, @NotNull Consumer<CompletionResult> consumer) {
    // This does not stop the result set; the platform's two-argument form calls stopHere once the
    // remaining contributors have run.
    if (myRemainingContributors != null) myRemainingContributors.accept(parameters, consumer);
  }

  /** Adds a result that runRemainingContributors handed over. */
  public void passResult(@NotNull CompletionResult result) {
    addElement(result.getLookupElement());
  }

  public void stopHere() {
    myStopped.set(true);
  }

  public boolean isStopped() {
    return myStopped.get();
  }
}
