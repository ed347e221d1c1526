// Stand-in for IntelliJ Platform's Indent (not in the core jar): only the members this plug-in calls.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Indent {
  public enum Type { NONE, NORMAL, CONTINUATION }

  private static final Indent NONE = new Indent(Type.NONE, false);
  private static final Indent ABSOLUTE_NONE = new Indent(Type.NONE, true);
  private static final Indent NORMAL = new Indent(Type.NORMAL, false);
  private static final Indent CONTINUATION = new Indent(Type.CONTINUATION, false);

  private final Type myType;
  private final boolean myAbsolute;

  private Indent(@NotNull Type type, boolean absolute) {
    myType = type;
    myAbsolute = absolute;
  }

  @NotNull
  public Type getType() {
    return myType;
  }

  /** An absolute indent counts from the first column, not from the parent block's indent. */
  public boolean isAbsolute() {
    return myAbsolute;
  }

  public static Indent getNoneIndent() {
    return NONE;
  }

  public static Indent getAbsoluteNoneIndent() {
    return ABSOLUTE_NONE;
  }

  public static Indent getNormalIndent() {
    return NORMAL;
  }

  public static Indent getContinuationIndent() {
    return CONTINUATION;
  }
}
