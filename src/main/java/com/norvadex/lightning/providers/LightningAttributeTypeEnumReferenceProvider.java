/*
 * Splits an attribute value into comma-separated pieces and gives each piece a reference that
 * resolves against the enumeration values of the attribute's schema type. resolveEnumTypes goes
 * from the attribute value to its descriptor, the schema declaration and the complex type, and
 * collects the "value" attribute of each enumeration entry. Every reference shares that one list:
 * createReference matches a piece against it, and completion lists all of it. A value that parses
 * into a single piece gets no references.
 */
package com.norvadex.lightning.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlElementImpl;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import com.intellij.xml.impl.schema.ComplexTypeDescriptor;
import com.intellij.xml.impl.schema.TypeDescriptor;
import com.intellij.xml.impl.schema.XmlElementDescriptorImpl;
import com.intellij.xml.util.XmlUtil;
import com.norvadex.visualforce.VisualforceBundle;
import com.norvadex.visualforce.providers.BaseVFReference;
import com.norvadex.visualforce.providers.CommaSeparatedAttributeParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Resolving the text of enumeration as aura:attribute type attribute value
 */
public class LightningAttributeTypeEnumReferenceProvider extends PsiReferenceProvider {
  @NotNull
  @Override
  public LightningPsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // The parser's ranges are relative to this value text, not to the element, so they are shifted
    // by baseOffset below.
    String text = ElementManipulators.getValueText(element);
    int baseOffset = ElementManipulators.getOffsetInElement(element);
    List<LightningPsiReference> references = new ArrayList<>();
    List<TextRange> textRanges = new CommaSeparatedAttributeParser().parse(text);
    // A value with one piece, such as a single name with no comma, returns an empty array before
    // any schema lookup is done.
    if (textRanges.size() == 1) {
      return references.toArray(new LightningPsiReference[references.size()]);
    }

    // Resolved once here, so all pieces of one value share the same enumeration list.
    List<XmlAttribute> resolvedEnums = resolveEnumTypes(element);

    for (TextRange range : textRanges) {
      // The piece text is used for matching. The range is moved into element coordinates: with
      // baseOffset 1, a piece at 2..5 in the text becomes 3..6.
      references.add(createReference(element, range.substring(text), new TextRange(range.getStartOffset() + baseOffset, range.getEndOffset() + baseOffset), resolvedEnums));
    }

    return references.toArray(new LightningPsiReference[references.size()]);
  }

  protected LightningPsiReference createReference(@NotNull PsiElement element, @NotNull String typeName, @NotNull TextRange range, List<XmlAttribute> resolvedEnums) {
    // Takes the first enumeration value whose display value equals the piece exactly, case
    // included. With no match the target is null and the reference is created as not soft, so it
    // reports as unresolved.
    Optional<XmlAttribute> opAttribute = resolvedEnums.stream().filter(a -> StringUtil.equals(a.getDisplayValue(), typeName)).findFirst();
    return new LightningPsiReference(element, range, opAttribute.orElse(null), false, resolvedEnums);
  }

  /**
   * Each mapping step that yields null ends the chain, and the caller gets an empty list. That
   * list gives createReference no match and gives completion no variants.
   */
  public List<XmlAttribute> resolveEnumTypes(PsiElement element) {
    // The search is not strict, so a tag element would be its own context. The tag is used as the
    // lookup context when the type declaration is turned into a descriptor.
    XmlTag contextTag = PsiTreeUtil.getContextOfType(element, XmlTag.class, false);

    return Optional.of(element)
        .map(XmlAttributeValueImpl.class::cast)
        .map(XmlElementImpl::getParent)
        .map(XmlAttributeImpl.class::cast)
        .map(XmlAttributeImpl::getDescriptor)
        .map(PsiMetaData::getDeclaration)
        .map(XmlTag.class::cast)
        .map(t -> XmlUtil.findXmlDescriptorByType(t, contextTag))
        .map(XmlElementDescriptorImpl.class::cast)
        .map(XmlElementDescriptorImpl::getType)
        .map(ComplexTypeDescriptor.class::cast)
        .map(TypeDescriptor::getDeclaration)
        .map(xmlTag -> {
            List<XmlAttribute> result = new ArrayList<>();
            XmlUtil.processEnumerationValues(xmlTag, enumerationTag -> {
                result.add(enumerationTag.getAttribute("value"));
                // Returning true keeps the processor going, so every enumeration entry is
                // collected in schema order.
                return true;
            });
            return result;
        })
        .orElse(Collections.emptyList());
  }

  /**
   * Holds the value's whole enumeration list next to its single resolved target, so completion can
   * offer every allowed value.
   */
  private static class LightningPsiReference extends BaseVFReference {
    private List<XmlAttribute> myResolvedEnumTypes;

    public LightningPsiReference(PsiElement element, TextRange textRange, PsiElement referenceToElement, boolean isSoft, List<XmlAttribute> resolvedEnums) {
      super(element, textRange, isSoft, referenceToElement);
      myResolvedEnumTypes = resolvedEnums;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
      // Offers every enumeration value's display text, whichever piece of the value is being
      // completed.
      return myResolvedEnumTypes.stream()
          .map(XmlAttribute::getDisplayValue)
          .toArray(String[]::new);
    }

    @NotNull
    @Override
    public String getUnresolvedMessagePattern() {
      // The message is filled with this reference's own text, which is the unmatched piece.
      return VisualforceBundle.getText("attribute.type.error.notFound", getText());
    }
  }
}
