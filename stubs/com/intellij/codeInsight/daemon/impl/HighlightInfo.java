// Stand-in for IntelliJ Platform's HighlightInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A problem found by a highlight visitor: its range, severity and description. */
public class HighlightInfo {
  public final int startOffset;
  public final int endOffset;
  private final HighlightSeverity mySeverity;
  private final String myDescription;

  private HighlightInfo(int start, int end, @NotNull HighlightSeverity severity, @Nullable String description) {
    startOffset = start;
    endOffset = end;
    mySeverity = severity;
    myDescription = description;
  }

  @NotNull
  public static Builder newHighlightInfo(@NotNull HighlightInfoType type) {
    return new Builder(type);
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getDescription() {
    return myDescription;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public static final class Builder {
    private final HighlightInfoType myType;
    private TextRange myRange = TextRange.EMPTY_RANGE;
    private String myDescription;

    private Builder(@NotNull HighlightInfoType type) {
      myType = type;
    }

    @NotNull
    public Builder range(@NotNull TextRange range) {
      myRange = range;
      return this;
    }

    @NotNull
    public Builder range(@NotNull PsiElement element) {
      return range(element.getTextRange());
    }

    @NotNull
    public Builder descriptionAndTooltip(@NotNull String description) {
      myDescription = description;
      return this;
    }

    @Nullable
    public HighlightInfo create() {
      // This stub always returns an info and never null. In the IntelliJ Platform, create()
      // returns null when a highlight filter drops the info.
      return new HighlightInfo(myRange.getStartOffset(), myRange.getEndOffset(), myType.getSeverity(), myDescription);
    }
  }
}
