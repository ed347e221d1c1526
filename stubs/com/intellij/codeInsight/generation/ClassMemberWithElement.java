// Stand-in for IntelliJ Platform's ClassMemberWithElement (not in the core jar): only the members this plug-in implements.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiElement;

public interface ClassMemberWithElement extends ClassMember {
  PsiElement getElement();
}
