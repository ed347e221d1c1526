package com.norvadex.css;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.css.impl.util.CssInHtmlClassOrIdReferenceProvider;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.lightning.LightningPatterns;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssInLightningReferenceContributor extends PsiReferenceContributor {

  /**
   * Filled once in the static block; all patterns are combined into one registration.
   */
  private static final List<ElementPattern<XmlAttributeValue>> CSS_LTNG_PATTERNS = new ArrayList<ElementPattern<XmlAttributeValue>>();
  public static final String VALUE = "value";

  static {
    // ALL markup components
    addAttributeAndAuraSetPatterns(ApexPatterns.alwaysTrue(), "class");

    // Matched by component name or by a super component with that name.
    addAttributeAndAuraSetPatterns(StandardPatterns.string().oneOfIgnoreCase("ui:outputURL", "lightning:buttonIcon"), "iconClass");

    addAttributeAndAuraSetPatterns(StandardPatterns.string().oneOfIgnoreCase("aura:template"), "bodyClass", "defaultBodyClass");
    addAttributeAndAuraSetPatterns(StandardPatterns.string().startsWith("ui:"), "labelClass", "requiredIndicatorClass");
  }

  private static void addAttributeAndAuraSetPatterns(ElementPattern<String> componentNamePattern, String... names) {
    ElementPattern<XmlTag> tagPattern = LightningPatterns.withNameOrWithSuperComponent(componentNamePattern);

    CSS_LTNG_PATTERNS.add(LightningPatterns.attributeInCmpOrApp(names).inTag(tagPattern));
      // Also covers a value given via aura:set inside the component, whose attribute attribute
      // names one of the same CSS attributes.
      CSS_LTNG_PATTERNS.add(LightningPatterns.attributeInCmpOrApp(VALUE).inTag(XmlPatterns.xmlTag().withName("aura:set").withParent(tagPattern).withChild(attributeValue(names))));
  }

  private static ElementPattern<XmlAttribute> attributeValue(String... values) {
    return XmlPatterns.xmlAttribute("attribute").withValue(StandardPatterns.string().oneOfIgnoreCase(values));
  }

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // Low priority so other providers for the same values are tried first.
    registrar.registerReferenceProvider(StandardPatterns.or(CSS_LTNG_PATTERNS.toArray(new ElementPattern[CSS_LTNG_PATTERNS.size()])),
                                        new CssInHtmlClassOrIdReferenceProvider(), -100.0d);
  }
}
