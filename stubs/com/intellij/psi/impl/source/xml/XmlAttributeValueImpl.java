// Stand-in for IntelliJ Platform's XML PSI implementation (not in the core jar): reads the tree the small XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

public class XmlAttributeValueImpl extends XmlElementImpl implements XmlAttributeValue, com.intellij.psi.PsiLanguageInjectionHost {
  public XmlAttributeValueImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public String getValue() {
    // the whole text between the quotes: in a template file it holds the outer fragments ({!...}) too
    return XmlTextImpl.decode(getValueTextRange().shiftLeft(getTextRange().getStartOffset()).substring(getText()));
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  /** A value may hold another language, as the language injectors say. */
  @Override
  public boolean isValidHost() {
    return true;
  }

  @Override
  public com.intellij.psi.PsiLanguageInjectionHost updateText(@NotNull String text) {
    // Always throws in this stub, so injected fragments cannot be edited; IntelliJ's own attribute
    // value rewrites its text.
    throw new com.intellij.util.IncorrectOperationException("editing injected text is not supported here");
  }

  @NotNull
  @Override
  public com.intellij.psi.LiteralTextEscaper<XmlAttributeValueImpl> createLiteralTextEscaper() {
    return com.intellij.psi.LiteralTextEscaper.createSimple(this);
  }

  @NotNull
  @Override
  public TextRange getValueTextRange() {
    TextRange range = getTextRange();
    ASTNode start = getNode().findChildByType(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER);
    ASTNode end = getNode().findChildByType(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER);
    return new TextRange(start != null ? start.getTextRange().getEndOffset() : range.getStartOffset(),
                         end != null ? end.getStartOffset() : range.getEndOffset());
  }
}
