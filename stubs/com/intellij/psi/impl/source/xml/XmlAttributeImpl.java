// Stand-in for IntelliJ Platform's XML PSI implementation (not in the core jar): reads the tree the small XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlAttributeImpl extends XmlElementImpl implements XmlAttribute {
  public XmlAttributeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public String getName() {
    ASTNode name = getNode().findChildByType(XmlTokenType.XML_NAME);
    return name != null ? name.getText() : "";
  }

  @NotNull
  @Override
  public String getLocalName() {
    String name = getName();
    return name.substring(name.indexOf(':') + 1);
  }

  @NotNull
  @Override
  public String getNamespacePrefix() {
    String name = getName();
    int colon = name.indexOf(':');
    return colon < 0 ? "" : name.substring(0, colon);
  }

  @Override
  public XmlTag getParent() {
    return (XmlTag) super.getParent();
  }

  /** The descriptor the parent tag's descriptor gives this attribute, if any. */
  @Nullable
  public com.intellij.xml.XmlAttributeDescriptor getDescriptor() {
    com.intellij.xml.XmlElementDescriptor tagDescriptor = getParent().getDescriptor();
    return tagDescriptor != null ? tagDescriptor.getAttributeDescriptor(this) : null;
  }

  @Nullable
  @Override
  public String getValue() {
    XmlAttributeValue value = getValueElement();
    return value != null ? value.getValue() : null;
  }

  @Nullable
  @Override
  public String getDisplayValue() {
    return getValue();
  }

  @Nullable
  @Override
  public XmlAttributeValue getValueElement() {
    return findChildByClass(XmlAttributeValue.class);
  }

  /**
   * Rewrites the text between the quotes.
   */
  @Override
  public void setValue(@NotNull String value) {
    XmlAttributeValue valueElement = getValueElement();
    ASTNode token = valueElement != null ? valueElement.getNode().findChildByType(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) : null;
    // Only an existing value token is rewritten, with the text as given, so an attribute without
    // one keeps its text; the platform class builds a new value element and puts it in.
    if (token instanceof LeafElement) {
      ((LeafElement) token).replaceWithText(value);
    }
  }

  @Override
  protected void accept(@NotNull XmlElementVisitor visitor) {
    visitor.visitXmlAttribute(this);
  }

  @Override
  public String toString() {
    return "XmlAttribute:" + getName();
  }

  @NotNull
  @Override
  public com.intellij.openapi.util.TextRange getValueTextRange() {
    XmlAttributeValue value = getValueElement();
    return value == null ? com.intellij.openapi.util.TextRange.EMPTY_RANGE : value.getValueTextRange().shiftLeft(value.getTextRange().getStartOffset());
  }
}
