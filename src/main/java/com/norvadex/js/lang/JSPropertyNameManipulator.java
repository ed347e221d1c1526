/*
 * Gives IDE text operations the span of a JavaScript object property's name, excluding surrounding
 * quotes, so references and highlighting cover only the bare name. The content-change handlers
 * return null and do not change the property.
 */
package com.norvadex.js.lang;

import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class JSPropertyNameManipulator implements ElementManipulator<JSProperty> {
  @Override
  public JSProperty handleContentChange(@NotNull JSProperty property, @NotNull TextRange range, String content) throws IncorrectOperationException {
    return null;
  }

  @Override
  public JSProperty handleContentChange(@NotNull JSProperty property, String content) throws IncorrectOperationException {
    return null;
  }

  @NotNull
  @Override
  public TextRange getRangeInElement(@NotNull JSProperty property) {
    PsiElement nameIdentifier = property.getNameIdentifier();
    if (nameIdentifier == null) {
      // A property with no name identifier yields an empty range at the property's start.
      return TextRange.create(0, 0);
    }

    // cut out quote characters if any

    String text = nameIdentifier.getText();
    // Offsets are relative to the property, so the identifier's offset within its parent is the
    // base.
    int start = nameIdentifier.getStartOffsetInParent();
    int end;

    boolean isQuoted = StringUtil.isQuotedString(text);
    start += isQuoted ? 1 : 0;
    // For the name 'foo' at offset 0, the range is 1 to 4; for an unquoted foo it is 0 to 3.
    end = start + (isQuoted ? StringUtil.unquoteString(text) : text).length();

    return TextRange.create(start, end);
  }
}
