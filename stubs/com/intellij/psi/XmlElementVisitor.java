// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

public abstract class XmlElementVisitor extends PsiElementVisitor {
  public void visitXmlElement(XmlElement element) {
    visitElement(element);
  }

  public void visitXmlDocument(XmlDocument document) {
    visitXmlElement(document);
  }

  public void visitXmlTag(XmlTag tag) {
    visitXmlElement(tag);
  }

  public void visitXmlAttribute(XmlAttribute attribute) {
    visitXmlElement(attribute);
  }

  public void visitXmlText(XmlText text) {
    visitXmlElement(text);
  }
}
