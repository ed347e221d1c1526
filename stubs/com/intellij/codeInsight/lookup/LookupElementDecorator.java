// Stand-in for IntelliJ Platform's LookupElementDecorator (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElementDecorator<T extends LookupElement> extends LookupElement {
  private final T myDelegate;

  protected LookupElementDecorator(@NotNull T delegate) {
    myDelegate = delegate;
  }

  @NotNull
  public T getDelegate() {
    return myDelegate;
  }

  /**
   * Only the main string is passed on, since getAllLookupStrings falls back to the base class's
   * single string, while the platform decorator returns the delegate's full set.
   */
  @NotNull
  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }

  @NotNull
  @Override
  public Object getObject() {
    return myDelegate.getObject();
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    myDelegate.renderElement(presentation);
  }

  @Override
  public void handleInsert(@NotNull com.intellij.codeInsight.completion.InsertionContext context) {
    myDelegate.handleInsert(context);
  }

  @NotNull
  public static <T extends LookupElement> LookupElementDecorator<T> withRenderer(@NotNull T element,
                                                                              @Nullable LookupElementRenderer<? super LookupElementDecorator<T>> renderer) {
    return new LookupElementDecorator<T>(element) {
      @Override
      public void renderElement(LookupElementPresentation presentation) {
        if (renderer != null) {
          renderer.renderElement(this, presentation);
        } else {
          super.renderElement(presentation);
        }
      }
    };
  }
}
