// Stand-in for IntelliJ Platform's ParameterInfoHandlerWithTabActionSupport (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ParameterInfoHandlerWithTabActionSupport<O extends PsiElement, P, A extends PsiElement> extends ParameterInfoHandler<O, P> {
  @NotNull
  A[] getActualParameters(@NotNull O o);

  @NotNull
  IElementType getActualParameterDelimiterType();

  @NotNull
  IElementType getActualParametersRBraceType();

  @NotNull
  Set<Class> getArgumentListAllowedParentClasses();

  @NotNull
  Set<? extends Class> getArgListStopSearchClasses();

  @NotNull
  Class<O> getArgumentListClass();
}
