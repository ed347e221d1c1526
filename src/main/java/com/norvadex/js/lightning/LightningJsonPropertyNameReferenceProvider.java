/*
 * Gives each property name in JavaScript injected into a Lightning attribute value a soft
 * reference that resolves to an Apex or SObject field. Resolution starts from the XML attribute
 * around the injection and finds the matching attribute of the referenced Lightning component. It
 * takes that attribute's declared type and walks inward from the outermost JSON object, switching
 * to the field's type at each nested property. The field named like the property is then matched
 * case-insensitively among fields gathered from the type and its supertypes, and converted to a
 * PSI element through ApexPsiMetaAdapterManager. All of these lookups run inside resolve, not when
 * the reference is created.
 */
package com.norvadex.js.lightning;

import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.adapters.psiToMeta.types.ApexPsiClassMetaAdapter;
import com.norvadex.apex.psi.impl.inheritanceWalker.InheritanceWalkerBase;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.lightning.managers.FullLightningBundlesMetaManager;
import com.norvadex.lightning.providers.LightningAuraSetAttributeReferenceProvider;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.visualforce.AttributeTypeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Add references for JSON in Lightning.
 *
 */
public class LightningJsonPropertyNameReferenceProvider extends PsiReferenceProvider {
    /**
     * Serves as the first filter in getReferencesByElement; elements outside any injection, or
     * whose host is outside Lightning, get no references.
     */
    public static boolean isInjectedInLightning(PsiElement position) {
        PsiLanguageInjectionHost host = InjectedLanguageUtil.findInjectionHost(position);
        return host != null && LightningUtil.isInsideLightning(host);
    }

    @Override
    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull ProcessingContext context) {
        if (!isInjectedInLightning(element)) {
            return PsiReference.EMPTY_ARRAY;
        }

        final JSProperty property = PsiTreeUtil.getParentOfType(element, JSProperty.class);
        // Only the name identifier of a property receives a reference, so property values and
        // other tokens get the empty array.
        if (property == null || property.getNameIdentifier() != element) {
            return PsiReference.EMPTY_ARRAY;
        }

        // The name text is captured once here and compared case-insensitively with field names
        // each time resolve runs.
        final String text = ElementManipulators.getValueText(property).trim();
        final TextRange range = ElementManipulators.getValueTextRange(property);

        // The third argument marks the reference as soft, so a name that resolves to nothing is
        // not reported as an error.
        final PsiReference reference = new PsiReferenceBase<PsiElement>(element, range, true) {
            @Nullable
            @Override
            public PsiElement resolve() {
                final MetaApexType currentObjectType = findTypeForCurrentElement(element);
                if (currentObjectType == null) {
                    return null;
                }

                // If several fields match ignoring case, ContainerUtil.find returns the first one
                // in the collected list.
                final MetaApexField field = ContainerUtil.find(getAllFields(currentObjectType), f -> StringUtil.equalsIgnoreCase(f.getName(), text));
                if (field == null) {
                    return null;
                }

                return ApexPsiMetaAdapterManager.getInstance(element.getProject()).adoptApexField(field);
            }

            @NotNull
            @Override
            public Object[] getVariants() {
                // No variants are offered, so this reference adds nothing to completion.
                return ArrayUtil.EMPTY_OBJECT_ARRAY;
            }
        };

        return new PsiReference[]{reference};
    }

    /**
     * Returns the type of the object literal directly enclosing the element, or null when the
     * surrounding attribute, its declared type or that object cannot be found.
     */
    @Nullable
    public static MetaApexType findTypeForCurrentElement(@NotNull PsiElement element) {
        MetaLightningAttribute attribute = getOuterAttribute(element);
        if (attribute == null) {
            return null;
        }

        MetaApexType attributeType = attribute.getType();
        if (attributeType == null) {
            return null;
        }

        attributeType = AttributeTypeHelper.unboundIfTemplated(attributeType);

        final JSObjectLiteralExpression object = getParentJsObject(element);
        return object == null ? null : calculateObjectType(object, attributeType);
    }

    /**
     * Works with calculatePropertyType as a mutual recursion. An object nested under a property
     * takes that property's type, and the root object takes the attribute type. Each step moves to
     * a strict ancestor, so the recursion ends at the outermost object. Example: take attribute
     * type A, whose field 'owner' has type B, and the text {owner: {name: 'x'}}. The outer object
     * has no parent property and gets A, so the inner object gets B.
     */
    @Nullable
    private static MetaApexType calculateObjectType(@NotNull JSObjectLiteralExpression objectExpression, @NotNull MetaApexType baseType) {
        // Look for a parent property
        JSProperty containingProperty = PsiTreeUtil.getParentOfType(objectExpression, JSProperty.class);

        // If there is no parent property, this is the root object
        return containingProperty == null ? baseType : calculatePropertyType(containingProperty, baseType);
    }

    /**
     * Returns null when the property sits in no object literal, when the containing object's type
     * cannot be found, or when no field of that type matches the property name ignoring case.
     */
    @Nullable
    private static MetaApexType calculatePropertyType(@NotNull JSProperty property, @NotNull MetaApexType baseType) {
        // Find the JS Object that contains this property and figure out its type
        final JSObjectLiteralExpression containingObject = getParentJsObject(property);
        if (containingObject == null) {
            return null;
        }

        final MetaApexType containingObjectType = calculateObjectType(containingObject, baseType);
        if (containingObjectType == null) {
            return null;
        }

        // Find the current property based on the object and parent property.
        final List<MetaApexField> fields = getAllFields(containingObjectType);
        final MetaApexField sObjectField = ContainerUtil.find(fields, f -> StringUtil.equalsIgnoreCase(property.getName(), f.getName()));
        return sObjectField == null ? null : sObjectField.getType();
    }

    @Nullable
    public static JSObjectLiteralExpression getParentJsObject(@NotNull PsiElement property) {
        return PsiTreeUtil.getParentOfType(property, JSObjectLiteralExpression.class);
    }

    /**
     * Each step from injection host to XML attribute value, attribute and tag may yield null, and
     * a null at any step ends the lookup with null.
     */
    @Nullable
    private static MetaLightningAttribute getOuterAttribute(@NotNull PsiElement position) {
        PsiLanguageInjectionHost host = InjectedLanguageUtil.findInjectionHost(position);
        final XmlAttributeValue xmlAttrValue = host == null ? null : ObjectUtils.tryCast(host, XmlAttributeValue.class);
        final XmlAttribute xmlAttr = xmlAttrValue == null ? null : PsiTreeUtil.getParentOfType(xmlAttrValue, XmlAttribute.class);
        final XmlTag parentTag = xmlAttr == null ? null : xmlAttr.getParent();
        if (parentTag == null) {
            return null;
        }

        // Find the component name.
        final XmlElementDescriptor componentDescriptor = LightningAuraSetAttributeReferenceProvider.getReferencedComponent(xmlAttrValue);
        final String componentName = componentDescriptor == null ? null : componentDescriptor.getQualifiedName();
        final String attributeName = findComponentAttributeName(xmlAttr, parentTag);
        if (componentName == null || attributeName == null) {
            return null;
        }

        // Look up the attribute for the given component.
        FullLightningBundlesMetaManager metaManager = FullLightningBundlesMetaManager.getInstance(position.getProject());
        // The component is found by its qualified name and its attribute by name ignoring case; a
        // missing component or attribute gives null.
        final MetaAbstractLightningComponent component = metaManager.findByNameOfType(componentName, MetaAbstractLightningComponent.class);
        return component == null ? null : ContainerUtil.find(component.getAttributes(), a -> StringUtil.equalsIgnoreCase(a.getName(), attributeName));
    }

    /**
     * Picks the component attribute that the JSON belongs to. On an aura:set tag with
     * attribute="columns" it is 'columns'. On an aura:attribute tag it is the value of 'name'. On
     * any other tag it is the XML attribute's own name. A missing 'attribute' or 'name' value
     * yields null.
     */
    @Nullable
    private static String findComponentAttributeName(XmlAttribute xmlAttr, XmlTag parentTag) {
        final String attributeName;
        if ("aura:set".equalsIgnoreCase(parentTag.getName())) {
            attributeName = parentTag.getAttributeValue("attribute");
        } else if ("aura:attribute".equalsIgnoreCase(parentTag.getName())) {
            attributeName = parentTag.getAttributeValue("name");
        } else {
            attributeName = xmlAttr.getName();
        }
        return attributeName;
    }

    /**
     * Collects fields while walking the type and its supertype chain. SObjects add their fields,
     * Apex classes their properties, and PSI-backed class adapters their fields as well. Other
     * kinds of type add nothing, so the returned list may be empty but is never null.
     */
    @NotNull
    public static List<MetaApexField> getAllFields(@NotNull MetaApexType type) {
        // Collect fields from both superclass and the class itself.
        ArrayList<MetaApexField> fields = new ArrayList<>();
        new InheritanceWalkerBase<MetaApexType>(true, false) {
            @Override
            protected boolean visitType(@NotNull MetaApexType type) {
                if (type instanceof MetaSObject) {
                    MetaSObject sObject = (MetaSObject) type;
                    fields.addAll(sObject.getFields());
                } else if (type instanceof MetaApexClass) {
                    MetaApexClass apexClass = (MetaApexClass) type;
                    fields.addAll(apexClass.getProperties());
                    if (apexClass instanceof ApexPsiClassMetaAdapter) {
                        fields.addAll(((ApexPsiClassMetaAdapter) apexClass).getFields());
                    }
                }
                return true;
            }

            // Reports at most one supertype per type: an SObject's supertype or an Apex class's
            // superclass; a null supertype or any other kind of type ends the chain.
            @Override
            protected List<MetaApexType> getSuperTypes(MetaApexType cur) {
                MetaApexType superType = null;
                if (cur instanceof MetaSObject) {
                    superType = ((MetaSObject) cur).getSuperType();
                } else if (cur instanceof MetaApexClass) {
                    superType = ((MetaApexClass) cur).getSuperClass();
                }
                return superType == null ? Collections.emptyList() : Collections.singletonList(superType);
            }
        }.walkInheritanceChain(type);

        return fields;
    }
}
