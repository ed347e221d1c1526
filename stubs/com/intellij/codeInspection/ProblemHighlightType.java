// Stand-in for IntelliJ Platform's ProblemHighlightType (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING,
  LIKE_UNKNOWN_SYMBOL,
  WEAK_WARNING,
  INFORMATION,
  GENERIC_ERROR,
  ERROR
}
