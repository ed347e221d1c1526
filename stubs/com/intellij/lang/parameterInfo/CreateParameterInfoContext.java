// Stand-in for IntelliJ Platform's CreateParameterInfoContext (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

public interface CreateParameterInfoContext extends ParameterInfoContext {
  int getParameterListStart();

  void setItemsToShow(Object[] items);

  void showHint(PsiElement element, int offset, ParameterInfoHandler handler);
}
