/*
 * Static patterns that recognise particular attribute values in Lightning bundle markup, plus
 * helpers for expression context and tag matching. Most start from VisualforcePatterns.attribute
 * with a name, then narrow by enclosing tag and by bundle part type. attributeInCmpOrApp fixes the
 * part types to application and component files. withNameOrWithSuperComponent accepts a tag by its
 * own name, or by walking the supertype chain of the custom component the tag references.
 */
package com.norvadex.lightning;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.gen.lightning.psi.LightningExpression;
import com.norvadex.lightning.providers.LightningAuraSetAttributeReferenceProvider;
import com.norvadex.lightning.tag.LightningCustomComponentDescriptor;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.visualforce.VisualforcePatterns;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class LightningPatterns {

    public static final ElementPattern<XmlAttributeValue> CONTROLLER =
            attributeInCmpOrApp("controller");

    public static final ElementPattern<XmlAttributeValue> IMPLEMENTS =
            attributeInCmpOrApp("implements");

    /**
     * Matches the event attribute of an aura:handler tag, still limited to component and
     * application files.
     */
    public static final ElementPattern<XmlAttributeValue> HANDLER_EVENT =
            attributeInCmpOrApp("event")
                    .inTag("aura:handler");

    public static final ElementPattern<XmlAttributeValue> AURA_SET_ATTRIBUTE =
            attributeInCmpOrApp("attribute")
                    .inTag("aura:set");

    public static final ElementPattern<XmlAttributeValue> AURA_DEPENDENCY_TYPE =
            attributeInCmpOrApp("type")
                    .inTag("aura:dependency");

    /**
     * The three extends patterns differ only in bundle part type, so the kind of file decides
     * which of them can match an extends value.
     */
    public static final ElementPattern<XmlAttributeValue> INTERFACE_EXTENDS =
            VisualforcePatterns.attribute("extends")
                    .inFiles(LightningBundlePartType.INTERFACE);

    public static final ElementPattern<XmlAttributeValue> COMPONENT_EXTENDS =
            VisualforcePatterns.attribute("extends")
                    .inFiles(LightningBundlePartType.COMPONENT);

    //aura:application
    public static final ElementPattern<XmlAttributeValue> APPLICATION_EXTENDS =
            VisualforcePatterns.attribute("extends")
                    .inFiles(LightningBundlePartType.APPLICATION);

    /**
     * Unlike patterns built with attributeInCmpOrApp, this one also admits event files.
     */
    public static final ElementPattern<XmlAttributeValue> ATTRIBUTE_TYPE =
            VisualforcePatterns.attribute("type")
                    .inTag("aura:attribute")
                    .inFiles(LightningBundlePartType.APPLICATION,
                            LightningBundlePartType.COMPONENT,
                            LightningBundlePartType.EVENT);

    /**
     * The varargs names pass straight to VisualforcePatterns.attribute, so one pattern can cover
     * several attribute names at once.
     */
    public static VisualforcePatterns.AttributePattern attributeInCmpOrApp(String... names) {
        return VisualforcePatterns.attribute(names)
                .inFiles(
                        LightningBundlePartType.APPLICATION,
                        LightningBundlePartType.COMPONENT
                );
    }

    public static PsiElementPattern.Capture<PsiElement> isInsideLightningExpression() {
        // Matches an element located within a LightningExpression node in the PSI tree.
        return PlatformPatterns.psiElement().inside(PlatformPatterns.psiElement(LightningExpression.class));
    }

    public static ElementPattern<XmlTag> withNameOrWithSuperComponent(ElementPattern<String> pattern) {
        return XmlPatterns
                .xmlTag()
                .with(new PatternCondition<XmlTag>("withNameOrWithSuperComponent") {
                    @Override
                    public boolean accepts(@NotNull XmlTag tag, ProcessingContext context) {
                        // The tag name is tried first. The referenced component is looked up only
                        // when that fails, and any missing step ends in false: no reference, or a
                        // descriptor that is not a LightningCustomComponentDescriptor.
                        return pattern.accepts(tag.getName())
                                || Optional.of(tag)
                                .map(LightningAuraSetAttributeReferenceProvider::getReferencedComponent)
                                .map(descriptor -> ObjectUtils.tryCast(descriptor, LightningCustomComponentDescriptor.class))
                                .map(descriptor -> {
                                    // This walks up the supertype chain. For C extends B extends
                                    // A, the pattern is tried on "B", then "A", then A's supertype
                                    // name, stopping when the supertype is null. The referenced
                                    // component's own name is never tested here.
                                    MetaAbstractLightningComponent component = descriptor.getComponent();
                                    while (component != null) {
                                        if (pattern.accepts(component.getSuperTypeName())) {
                                            return true;
                                        }
                                        component = component.getSuperType();
                                    }
                                    return false;
                                }).orElse(false);
                    }
                });
    }
}
