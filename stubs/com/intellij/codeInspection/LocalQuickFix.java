// Stand-in for IntelliJ Platform's LocalQuickFix (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

public interface LocalQuickFix {
}
