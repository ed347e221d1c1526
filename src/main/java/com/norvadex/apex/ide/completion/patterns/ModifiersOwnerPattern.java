package com.norvadex.apex.ide.completion.patterns;

import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Pattern over Apex elements with modifiers, matching by the modifiers they have or lack.
 */
public class ModifiersOwnerPattern<T extends ApexModifierListOwner, Self extends ModifiersOwnerPattern<T, Self>>
    extends PsiElementPattern<T, Self> {

  /**
   * Protected, so only subclasses that fix Self, such as Capture, are instantiated.
   */
  protected ModifiersOwnerPattern(@NotNull Class<T> aClass) {
    super(aClass);
  }

  /**
   * Matches owners that have every one of the modifiers.
   */
  public Self withModifiers(@NonNls final String... modifiers) {
    // When no modifiers are given the loop is skipped and every owner matches. The same holds for
    // the other two conditions.
    return with(new PatternCondition<T>("withModifiers") {
      @Override
      public boolean accepts(@NotNull T owner, ProcessingContext context) {
        for (String modifier : modifiers) {
          if (!owner.hasModifier(modifier)) return false;
        }
        return true;
      }
    });
  }

  /**
   * Matches owners that have none of the modifiers.
   */
  public Self withoutModifiers(@NonNls final String... modifiers) {
    // Conditions added through with() must all hold, so chaining withModifiers and
    // withoutModifiers narrows the match.
    return with(new PatternCondition<T>("withoutModifiers") {
      @Override
      public boolean accepts(@NotNull T owner, ProcessingContext context) {
        for (String modifier : modifiers) {
          if (owner.hasModifier(modifier)) return false;
        }
        return true;
      }
    });
  }

  /**
   * Matches owners that carry every one of the annotations.
   */
  public Self withAnnotations(@NonNls final String... annotations) {
    return with(new PatternCondition<T>("withAnnotations") {
      @Override
      public boolean accepts(@NotNull T owner, ProcessingContext context) {
        for (String annotation : annotations) {
          if (!owner.hasAnnotation(annotation)) return false;
        }
        return true;
      }
    });
  }

  /**
   * The concrete form, with Self bound to Capture<T>, so chained calls keep returning Capture<T>.
   */
  public static class Capture<T extends ApexModifierListOwner> extends ModifiersOwnerPattern<T, Capture<T>> {
    public Capture(@NotNull Class<T> aClass) {
      super(aClass);
    }
  }
}
