// Stand-in for IntelliJ Platform's DefaultHighlightUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultHighlightUtil {
  private DefaultHighlightUtil() {
  }

  /** An error over a token the lexer could not read, or null for any other element. */
  @Nullable
  public static HighlightInfo checkBadCharacter(@NotNull PsiElement element) {
    if (element.getNode() == null || element.getNode().getElementType() != TokenType.BAD_CHARACTER) return null;
    return HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
      .range(element.getTextRange())
      .descriptionAndTooltip("Illegal character: '" + element.getText() + "'")
      .create();
  }
}
