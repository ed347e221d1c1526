/*
 * Registers CSS class-or-id references for Lightning markup attribute values that hold CSS
 * classes. A static block fills one list of patterns, and registration ORs them into a single
 * pattern for the CSS class-or-id reference provider. Each attribute set yields two patterns. One
 * covers the attribute written directly on a matching component tag. The other covers the value
 * attribute of an aura:set child that sets one of those attributes.
 */
package com.norvadex.css;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.css.impl.util.CssInHtmlClassOrIdReferenceProvider;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.lightning.LightningPatterns;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class CssInLightningReferenceContributor extends PsiReferenceContributor {

  /**
   * Filled once in the static initializer; order does not matter, since the patterns are ORed at
   * registration.
   */
  private static final List<ElementPattern<XmlAttributeValue>> CSS_LTNG_PATTERNS = new ArrayList<ElementPattern<XmlAttributeValue>>();
  public static final String VALUE = "value";

  static {
    // ALL markup components
    addAttributeAndAuraSetPatterns(ApexPatterns.alwaysTrue(), "class");

    // For example, iconClass="..." on ui:outputURL or lightning:buttonIcon, or on a component
    // whose super component matches.
    addAttributeAndAuraSetPatterns(oneOfIgnoreCase("ui:outputURL", "lightning:buttonIcon"), "iconClass");

    addAttributeAndAuraSetPatterns(oneOfIgnoreCase("aura:template"), "bodyClass", "defaultBodyClass");
    // Unlike oneOfIgnoreCase, this prefix test is case-sensitive.
    addAttributeAndAuraSetPatterns(StandardPatterns.string().with(condition("startsWith", (String name) -> name.startsWith("ui:"))), "labelClass", "requiredIndicatorClass");
  }

  private static void addAttributeAndAuraSetPatterns(ElementPattern<String> componentNamePattern, String... names) {
    ElementPattern<XmlTag> tagPattern = LightningPatterns.withNameOrWithSuperComponent(componentNamePattern);

    // Direct form, for example class="..." on the matching tag.
    CSS_LTNG_PATTERNS.add(LightningPatterns.attributeInCmpOrApp(names).inTag(tagPattern));
      // Indirect form, for example <aura:set attribute="class" value="..."> whose parent tag
      // matches: the child scan reads the aura:set tag's attributes and looks for one named
      // "attribute" whose value is one of the names, ignoring case.
      CSS_LTNG_PATTERNS.add(LightningPatterns.attributeInCmpOrApp(VALUE).inTag(XmlPatterns.xmlTag().withName("aura:set").withParent(tagPattern).with(condition("withChild", (XmlTag tag) -> Stream.of(tag.getChildren()).anyMatch(attributeValue(names)::accepts)))));
  }

  private static ElementPattern<XmlAttribute> attributeValue(String... values) {
    return XmlPatterns.xmlAttribute("attribute").withValue(oneOfIgnoreCase(values));
  }

  // The core's patterns lack oneOfIgnoreCase, startsWith and withChild: conditions stand in for them.
  private static ElementPattern<String> oneOfIgnoreCase(String... names) {
    // Accepts a string that equals any of the given names, ignoring case; with no names it accepts
    // nothing.
    return StandardPatterns.string().with(condition("oneOfIgnoreCase", (String name) -> Stream.of(names).anyMatch(name::equalsIgnoreCase)));
  }

  private static <T> PatternCondition<T> condition(String debugName, Predicate<T> predicate) {
    return new PatternCondition<T>(debugName) {
      @Override
      public boolean accepts(@NotNull T t, ProcessingContext context) {
        // The processing context is ignored; only the wrapped predicate decides.
        return predicate.test(t);
      }
    };
  }

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // Registered at priority -100.
    registrar.registerReferenceProvider(StandardPatterns.or(CSS_LTNG_PATTERNS.toArray(new ElementPattern[CSS_LTNG_PATTERNS.size()])),
                                        new CssInHtmlClassOrIdReferenceProvider(), -100.0d);
  }
}
