// Stand-in for IntelliJ Platform's LocalQuickFixProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import org.jetbrains.annotations.Nullable;

public interface LocalQuickFixProvider {
    @Nullable
    LocalQuickFix[] getQuickFixes();
}
