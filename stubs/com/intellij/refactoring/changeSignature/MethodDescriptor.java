// Stand-in for IntelliJ Platform's MethodDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface MethodDescriptor<P extends ParameterInfo, V> {
    enum ReadWriteOption { ReadWrite, Read, None }

    String getName();

    List<P> getParameters();

    int getParametersCount();

    V getVisibility();

    PsiElement getMethod();

    ReadWriteOption canChangeReturnType();
}
