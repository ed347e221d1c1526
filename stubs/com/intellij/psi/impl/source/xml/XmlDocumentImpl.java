// Stand-in for IntelliJ Platform's XML PSI implementation (not in the core jar): reads the tree the small XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlDocumentImpl extends XmlElementImpl implements XmlDocument {
  public XmlDocumentImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public XmlTag getRootTag() {
    return findChildByClass(XmlTag.class);
  }

  @Override
  protected void accept(@NotNull XmlElementVisitor visitor) {
    visitor.visitXmlDocument(this);
  }

  /** A schema document describes its namespace. */
  @Override
  public com.intellij.psi.meta.PsiMetaData getMetaData() {
    XmlTag root = getRootTag();
    return root != null && root.getLocalName().equals("schema") && getContainingFile() instanceof com.intellij.psi.xml.XmlFile
           ? new com.intellij.xml.impl.schema.XmlNSDescriptorImpl((com.intellij.psi.xml.XmlFile) getContainingFile()) : null;
  }
}
