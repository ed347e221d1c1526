// Stand-in for IntelliJ Platform's HighlightInfoType (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

import org.jetbrains.annotations.NotNull;

public interface HighlightInfoType {
  HighlightSeverity SYMBOL_TYPE_SEVERITY = new HighlightSeverity("SYMBOL_TYPE_SEVERITY", 11);
  HighlightInfoType ERROR = () -> HighlightSeverity.ERROR;

  @NotNull
  HighlightSeverity getSeverity();
}
