// Stand-in for IntelliJ Platform's XML PSI implementation (not in the core jar): reads the tree the small XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.XmlElementFactory;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.XmlElementDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class XmlTagImpl extends XmlElementImpl implements XmlTag {
  public XmlTagImpl(@NotNull ASTNode node) {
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

  @NotNull
  @Override
  public XmlAttribute[] getAttributes() {
    return findChildrenByClass(XmlAttribute.class);
  }

  @Nullable
  @Override
  public XmlAttribute getAttribute(String qualifiedName) {
    for (XmlAttribute attribute : getAttributes()) {
      if (attribute.getName().equals(qualifiedName)) return attribute;
    }
    return null;
  }

  @Nullable
  @Override
  public String getAttributeValue(String qualifiedName) {
    XmlAttribute attribute = getAttribute(qualifiedName);
    return attribute != null ? attribute.getValue() : null;
  }

  @NotNull
  @Override
  public XmlTag[] getSubTags() {
    return findChildrenByClass(XmlTag.class);
  }

  @NotNull
  @Override
  public XmlTag[] findSubTags(String qualifiedName) {
    List<XmlTag> result = new ArrayList<>();
    for (XmlTag tag : getSubTags()) {
      if (tag.getName().equals(qualifiedName)) result.add(tag);
    }
    return result.toArray(XmlTag.EMPTY);
  }

  @Nullable
  @Override
  public XmlTag findFirstSubTag(String qualifiedName) {
    for (XmlTag tag : getSubTags()) {
      if (tag.getName().equals(qualifiedName)) return tag;
    }
    return null;
  }

  @Nullable
  @Override
  public XmlTag getParentTag() {
    PsiElement parent = getParent();
    return parent instanceof XmlTag ? (XmlTag) parent : null;
  }

  @NotNull
  @Override
  public XmlTagValue getValue() {
    return new XmlTagValue() {
      @NotNull
      @Override
      public String getText() {
        return getValueRange().shiftLeft(XmlTagImpl.this.getTextRange().getStartOffset()).substring(XmlTagImpl.this.getText());
      }

      @NotNull
      @Override
      public String getTrimmedText() {
        return XmlTextImpl.decode(getText()).trim();
      }

      @NotNull
      @Override
      public XmlText[] getTextElements() {
        return findChildrenByClass(XmlText.class);
      }

      /** The children between the start and the end tag make way for those of a tag parsed with the (escaped) text. */
      @Override
      public void setText(@NotNull String value) {
        ASTNode start = getNode().findChildByType(XmlTokenType.XML_TAG_END);
        ASTNode end = getNode().findChildByType(XmlTokenType.XML_END_TAG_START);
        if (start == null || end == null) return;
        XmlTag holder = XmlElementFactory.getInstance(getProject()).createTagFromText("<a>" + StringUtil.escapeXmlEntities(value) + "</a>", getLanguage());
        ASTNode first = holder.getNode().findChildByType(XmlTokenType.XML_TAG_END).getTreeNext();
        ASTNode last = holder.getNode().findChildByType(XmlTokenType.XML_END_TAG_START);
        if (start.getTreeNext() != end) getNode().removeRange(start.getTreeNext(), end);
        if (first != last) getNode().addChildren(first, last, end);
      }
    };
  }

  /** The first descriptor the registered descriptor providers give; none without providers. */
  @Nullable
  @Override
  public XmlElementDescriptor getDescriptor() {
    // Only the registered providers are asked here, so with none the result is null; the platform
    // tag falls back to the descriptor of its namespace.
    if (!com.intellij.openapi.application.ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(XmlElementDescriptorProvider.EP_NAME)) return null;
    for (XmlElementDescriptorProvider provider : XmlElementDescriptorProvider.EP_NAME.getExtensionList()) {
      XmlElementDescriptor descriptor = provider.getDescriptor(this);
      if (descriptor != null) return descriptor;
    }
    return null;
  }

  /** From the end of the start tag to the start of the end tag; empty for an empty-element tag. */
  @NotNull
  private TextRange getValueRange() {
    ASTNode startEnd = getNode().findChildByType(XmlTokenType.XML_TAG_END);
    if (startEnd == null) return new TextRange(getTextRange().getEndOffset(), getTextRange().getEndOffset());
    int start = startEnd.getTextRange().getEndOffset();
    ASTNode endStart = getNode().findChildByType(XmlTokenType.XML_END_TAG_START);
    ASTNode last = getNode().getLastChildNode();
    int end = endStart != null ? endStart.getStartOffset()
                               : last.getElementType() == XmlElementType.XML_TAG || last.getElementType() == XmlElementType.XML_TEXT
                                 ? last.getTextRange().getEndOffset() : getTextRange().getEndOffset();
    return new TextRange(start, Math.max(start, end));
  }

  @Override
  protected void accept(@NotNull XmlElementVisitor visitor) {
    visitor.visitXmlTag(this);
  }

  @NotNull
  @Override
  public String getNamespace() {
    return getNamespaceByPrefix(getNamespacePrefix());
  }

  /** The URI an {@code xmlns} or {@code xmlns:prefix} attribute of this tag or an enclosing one declares. */
  @NotNull
  private String getNamespaceByPrefix(@NotNull String prefix) {
    // Only xmlns attributes count here, so the built-in xml prefix, never declared, gives an empty
    // string; the platform tag maps that prefix to the XML namespace.
    String declaration = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
    for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
      String uri = tag.getAttributeValue(declaration);
      if (uri != null) return uri;
    }
    return "";
  }

  @Nullable
  @Override
  public String getAttributeValue(String name, String namespace) {
    for (XmlAttribute attribute : getAttributes()) {
      String qualified = attribute.getName();
      int colon = qualified.indexOf(':');
      String prefix = colon < 0 ? "" : qualified.substring(0, colon);
      // A null namespace matches no attribute here, because the equals call on a non-null URI
      // fails; the platform tag then looks the name up as written.
      if (qualified.substring(colon + 1).equals(name) && (colon < 0 ? getNamespace() : getNamespaceByPrefix(prefix)).equals(namespace)) {
        return attribute.getValue();
      }
    }
    return null;
  }

  @Override
  public XmlTag createChildTag(String localName, String namespace, @Nullable String bodyText, boolean enforceNamespacesDeep) {
    // The namespace and enforceNamespacesDeep arguments are ignored here, so the new tag just
    // takes this tag's prefix; the platform tag uses the namespace to pick or declare a prefix.
    String prefix = getNamespacePrefix();
    String name = prefix.isEmpty() || localName.contains(":") ? localName : prefix + ":" + localName;
    String text = bodyText == null ? "<" + name + "/>" : "<" + name + ">" + bodyText + "</" + name + ">";
    return XmlElementFactory.getInstance(getProject()).createTagFromText(text, getLanguage());
  }

  @Override
  public XmlAttribute setAttribute(String qualifiedName, String value) {
    // A null value is written here as the text null; the platform tag removes the attribute
    // instead.
    XmlTag holder = XmlElementFactory.getInstance(getProject()).createTagFromText("<a " + qualifiedName + "=\"" + value + "\"/>", getLanguage());
    XmlAttribute attribute = holder.getAttributes()[0];
    XmlAttribute old = getAttribute(qualifiedName);
    if (old != null) return (XmlAttribute) old.replace(attribute);
    XmlAttribute[] attributes = getAttributes();
    PsiElement anchor = attributes.length > 0 ? attributes[attributes.length - 1] : getNode().findChildByType(XmlTokenType.XML_NAME).getPsi();
    XmlAttribute added = (XmlAttribute) addAfter(attribute, anchor);
    addBefore(attribute.getPrevSibling().copy(), added);
    return added;
  }

  @Override
  public String toString() {
    return "XmlTag:" + getName();
  }

  @Override
  public boolean isEmpty() {
    return getNode().findChildByType(XmlTokenType.XML_EMPTY_ELEMENT_END) != null;
  }

  /** The prefix of the tag's name refers to its declaration, which the XML extension of the file gives. */
  @NotNull
  @Override
  public com.intellij.psi.PsiReference[] getReferences() {
    // Only the namespace prefix gets a reference here; the platform tag also gives its name a
    // reference to its descriptor.
    ASTNode name = getNode().findChildByType(XmlTokenType.XML_NAME);
    String prefix = getNamespacePrefix();
    if (name == null || prefix.isEmpty()) return com.intellij.psi.PsiReference.EMPTY_ARRAY;
    int start = name.getStartOffset() - getNode().getStartOffset();
    return new com.intellij.psi.PsiReference[]{new SchemaPrefixReference(this, new TextRange(start, start + prefix.length()), prefix)};
  }

  private static final class SchemaPrefixReference extends com.intellij.psi.PsiReferenceBase<XmlTag> {
    private final String myPrefix;

    SchemaPrefixReference(@NotNull XmlTag tag, @NotNull TextRange range, @NotNull String prefix) {
      super(tag, range, true);
      myPrefix = prefix;
    }

    @Nullable
    @Override
    public PsiElement resolve() {
      if (!com.intellij.openapi.application.ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(com.intellij.xml.XmlExtension.EP_NAME)) return null;
      for (com.intellij.xml.XmlExtension extension : com.intellij.xml.XmlExtension.EP_NAME.getExtensionList()) {
        if (extension.isAvailable(getElement().getContainingFile())) return extension.getPrefixDeclaration(getElement(), myPrefix);
      }
      return null;
    }
  }
}
