// Stand-in for IntelliJ Platform's Wrap (not in the core jar): only the members this plug-in calls.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a line may be broken before a block: its type, whether the first block of the group wraps too, and the wrap it follows. */
public class Wrap {
  private final WrapType myType;
  private final boolean myWrapFirstElement;
  private final Wrap myParent;

  private Wrap(@NotNull WrapType type, boolean wrapFirstElement, @Nullable Wrap parent) {
    myType = type;
    myWrapFirstElement = wrapFirstElement;
    myParent = parent;
  }

  public static Wrap createWrap(@NotNull WrapType type, boolean wrapFirstElement) {
    return new Wrap(type, wrapFirstElement, null);
  }

  public static Wrap createWrap(int type, boolean wrapFirstElement) {
    return new Wrap(WrapType.byLegacyRepresentation(type), wrapFirstElement, null);
  }

  public static Wrap createChildWrap(@Nullable Wrap parentWrap, @NotNull WrapType type, boolean wrapFirstElement) {
    return new Wrap(type, wrapFirstElement, parentWrap);
  }

  @NotNull
  public WrapType getType() {
    return myType;
  }

  public boolean isWrapFirstElement() {
    return myWrapFirstElement;
  }

  @Nullable
  public Wrap getParent() {
    return myParent;
  }
}
