// Stand-in for IntelliJ Platform's UsageViewDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface UsageViewDescriptor {
    @NotNull
    PsiElement[] getElements();
}
