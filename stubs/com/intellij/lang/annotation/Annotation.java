// Stand-in for IntelliJ Platform's Annotation (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A problem or a colouring over a range of a file, with the fixes registered for it. */
public final class Annotation {
  private final int myStartOffset;
  private final int myEndOffset;
  private final HighlightSeverity mySeverity;
  private final String myMessage;
  private TextAttributesKey myTextAttributes;
  private final List<QuickFixInfo> myQuickFixes = new ArrayList<>();

  public Annotation(int startOffset, int endOffset, @NotNull HighlightSeverity severity, @Nullable String message) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    mySeverity = severity;
    myMessage = message;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getMessage() {
    return myMessage;
  }

  /**
   * This stub always returns the default type; the platform's Annotation returns whatever was
   * stored through its setter, which this stub does not have.
   */
  @NotNull
  public ProblemHighlightType getHighlightType() {
    return ProblemHighlightType.GENERIC_ERROR_OR_WARNING;
  }

  public void setTextAttributes(TextAttributesKey key) {
    myTextAttributes = key;
  }

  public TextAttributesKey getTextAttributes() {
    return myTextAttributes;
  }

  public void registerFix(@NotNull IntentionAction fix) {
    registerFix(fix, null);
  }

  public void registerFix(@NotNull IntentionAction fix, @Nullable TextRange range) {
    myQuickFixes.add(new QuickFixInfo(fix, range, null));
  }

  /**
   * The key argument is dropped in this stub, whereas the platform keeps it with the fix.
   */
  public void registerFix(@NotNull LocalQuickFix fix, @Nullable TextRange range, @Nullable HighlightDisplayKey key, @NotNull ProblemDescriptor descriptor) {
    myQuickFixes.add(new QuickFixInfo(fix, range, descriptor));
  }

  /**
   * This gives an empty list when no fix was registered, where the platform's Annotation returns
   * null.
   */
  @NotNull
  public List<QuickFixInfo> getQuickFixes() {
    return myQuickFixes;
  }

  /** A registered fix: an intention, or a quick fix with the problem it applies to. */
  public static final class QuickFixInfo {
    public final Object quickFix;
    public final TextRange textRange;
    public final ProblemDescriptor descriptor;

    QuickFixInfo(@NotNull Object fix, @Nullable TextRange range, @Nullable ProblemDescriptor problem) {
      quickFix = fix;
      textRange = range;
      descriptor = problem;
    }
  }
}
