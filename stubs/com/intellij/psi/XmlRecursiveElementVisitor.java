// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi;

public class XmlRecursiveElementVisitor extends XmlElementVisitor implements PsiRecursiveVisitor {
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
