// Stand-in for IntelliJ Platform's XML PSI implementation (not in the core jar): reads the tree the small XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlElement;
import org.jetbrains.annotations.NotNull;

public abstract class XmlElementImpl extends ASTWrapperPsiElement implements XmlElement {
  protected XmlElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) {
      accept((XmlElementVisitor) visitor);
    } else {
      visitor.visitElement(this);
    }
  }

  protected void accept(@NotNull XmlElementVisitor visitor) {
    visitor.visitXmlElement(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName().replace("Impl", "");
  }
}
