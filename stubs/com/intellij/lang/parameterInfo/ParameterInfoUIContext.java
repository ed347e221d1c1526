// Stand-in for IntelliJ Platform's ParameterInfoUIContext (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.parameterInfo;

import java.awt.Color;

public interface ParameterInfoUIContext {
  int getCurrentParameterIndex();

  boolean isUIComponentEnabled();

  void setUIComponentEnabled(boolean enabled);

  String setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset,
                                      boolean isDisabled, boolean strikeout, boolean isDisabledBeforeHighlight, Color background);

  Color getDefaultParameterColor();
}
