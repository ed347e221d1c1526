// Stand-in for IntelliJ Platform's UpdateParameterInfoContext (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

public interface UpdateParameterInfoContext extends ParameterInfoContext {
  int getParameterListStart();

  PsiElement getParameterOwner();

  void removeHint();

  void setCurrentParameter(int index);

  Object[] getObjectsToView();

  void setUIComponentEnabled(int index, boolean enabled);

  void setHighlightedParameter(Object parameter);
}
