// Stand-in for IntelliJ Platform's TailTypeDecorator (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.InsertionContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TailTypeDecorator<T extends LookupElement> extends LookupElementDecorator<T> {
  protected TailTypeDecorator(@NotNull T delegate) {
    super(delegate);
  }

  @Nullable
  protected abstract TailType computeTailType(InsertionContext context);

  @NotNull
  public static <T extends LookupElement> TailTypeDecorator<T> withTail(@NotNull T element, @Nullable TailType type) {
    return new TailTypeDecorator<T>(element) {
      @Override
      protected TailType computeTailType(InsertionContext context) {
        return type;
      }
    };
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    TailType tailType = computeTailType(context);
    getDelegate().handleInsert(context);
    // Unlike IntelliJ, there is no isApplicable check on the tail type.
    if (tailType != null) {
      tailType.processTail(context.getEditor(), context.getTailOffset());
    }
  }
}
