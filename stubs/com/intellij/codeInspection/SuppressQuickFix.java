// Stand-in for IntelliJ Platform's SuppressQuickFix (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

public interface SuppressQuickFix extends LocalQuickFix {
  SuppressQuickFix[] EMPTY_ARRAY = new SuppressQuickFix[0];
}
