// Stand-in for IntelliJ Platform's ChangeInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ChangeInfo {
    @NotNull
    ParameterInfo[] getNewParameters();

    PsiElement getMethod();
}
