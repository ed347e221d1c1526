/*
 * Resolves the name in an aura:set tag's attribute value to an attribute of the component that the
 * enclosing tag configures. getReferencedComponent takes the nearest tag above the value, then
 * that tag's parent tag, and uses its descriptor. If the parent is the file's root tag, it uses
 * the dynamic descriptor named "c:" plus the file's base name instead. getAttributes drives both
 * case-insensitive resolution and completion. An unresolved name can offer a quick fix that
 * creates the attribute when the component's declaration is a Lightning component.
 */
package com.norvadex.lightning.providers;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.lightning.LightningTagDescriptorHolder;
import com.norvadex.lightning.quickfix.CreateAuraAttributeFromUsageFix;
import com.norvadex.lightning.tag.AuraIdAttributeDescriptor;
import com.norvadex.visualforce.providers.BaseVFReference;
import com.norvadex.visualforce.providers.VisualforceNoNamespaceReferenceProvider;
import com.norvadex.visualforce.providers.VisualforceReferenceProvider;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolving aura:set tag's attribute attribute value
 */
public class LightningAuraSetAttributeReferenceProvider extends VisualforceNoNamespaceReferenceProvider {
  public LightningAuraSetAttributeReferenceProvider() {
    // The single-attribute parser treats the whole value as one name, so each aura:set attribute
    // value yields one reference.
    super(SINGLE_ATTRIBUTE_PARSER);
  }

  @NotNull
  @Override
  protected PsiReference createTypeReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable PsiElement resolvedElement, @Nullable VisualforceReferenceProvider.ApexXmlNamespaceReference namespaceReference, boolean soft) {
    return new BaseVFReference(element, range, soft, resolvedElement) {

      @NotNull
      @Override
      public String getUnresolvedMessagePattern() {
        return ApexBundle.getText("LightningAuraSetAttributeReferenceProvider.error.notFound");
      }

      @NotNull
      @Override
      public Object[] getVariants() {
        // Completion leaves out the aura:id descriptor and tags required attributes with
        // "required", so they stand out in the list.
        return Arrays.stream(getAttributes(getElement()))
            .filter(a -> !(a instanceof AuraIdAttributeDescriptor))
            .map(a -> LookupElementBuilder.create(a.getName()).withTypeText(a.isRequired() ? "required" : ""))
            .toArray();
      }

      @Nullable
      @Override
      public LocalQuickFix[] getQuickFixes() {
        // The nearest tag above the attribute value is the tag that carries it. The quick fix is
        // only offered when that tag is aura:set, matched ignoring case.
        XmlTag auraSetTag = ObjectUtils.tryCast(PsiTreeUtil.findFirstParent(getElement(), XmlTag.class::isInstance), XmlTag.class);

        if (auraSetTag != null && StringUtil.equalsIgnoreCase(auraSetTag.getName(), "aura:set")) {
          // The value attribute may be absent; it is passed on as null.
          XmlAttribute valueAttribute = auraSetTag.getAttribute("value");

          // A fix is offered only when the referenced descriptor is declared by an
          // ApexPsiLightningComponent. Otherwise, or with no descriptor, the array is empty.
          return Optional.ofNullable(getReferencedComponent(getElement()))
              .map(d -> ObjectUtils.tryCast(d.getDeclaration(), ApexPsiLightningComponent.class))
              .map(c -> new LocalQuickFix[] {
                  new CreateAuraAttributeFromUsageFix(getElement(), c, getText(), valueAttribute)
              })
              .orElse(LocalQuickFix.EMPTY_ARRAY);
        }

        return LocalQuickFix.EMPTY_ARRAY;
      }
    };
  }

  @Nullable
  @Override
  protected PsiElement resolveTypeReference(@Nullable ApexPsiNamespace namespace, @NotNull String typeName, @NotNull PsiElement context) {
    // Names match ignoring case, so "Title" resolves to an attribute declared as "title". No match
    // returns null, and the reference is unresolved.
    XmlAttributeDescriptor found = ContainerUtil.find(getAttributes(context), a -> StringUtil.equalsIgnoreCase(a.getName(), typeName));
    if (found == null) return null;
    return found.getDeclaration();
  }

  @Nullable
  public static XmlElementDescriptor getReferencedComponent(@NotNull PsiElement context) {
    // In <c:child><aura:set attribute="x"/></c:child>, the nearest tag is aura:set and its parent
    // c:child supplies the descriptor. A tag with no parent gives null.
    return Optional.ofNullable((XmlTag) PsiTreeUtil.findFirstParent(context, XmlTag.class::isInstance))
        .map(XmlTagChild::getParentTag)
        .map(LightningAuraSetAttributeReferenceProvider::getReferencedComponent)
        .orElse(null);
  }

  @Nullable
  public static XmlElementDescriptor getReferencedComponent(@NotNull XmlTag tag) {
    final XmlFile xmlFile = ObjectUtils.tryCast(tag.getContainingFile(), XmlFile.class);
    if (xmlFile == null) return null;

    final XmlElementDescriptor descriptor = tag.getDescriptor();
    // The root tag stands for the component in this file. Its own descriptor is replaced by the
    // one for the file's component, but only when the root tag has a descriptor of its own.
    if (descriptor != null && xmlFile.getRootTag() == tag) {
      // For a file "myCmp.cmp" this builds "c:myCmp", which is compared ignoring case with each
      // dynamic descriptor's qualified name. No match gives null.
      String thisComponentAsTagname = "c:" + FileUtilRt.getNameWithoutExtension(xmlFile.getName());
      final XmlElementDescriptor[] descriptors = LightningTagDescriptorHolder.getLightningInstance(tag.getProject()).getAllDynamicDescriptors();
      return ContainerUtil.find(descriptors, d -> StringUtil.equalsIgnoreCase(thisComponentAsTagname, d.getQualifiedName()));
    }
    // A non-root tag uses its own descriptor, which may be null.
    return descriptor;
  }

  @NotNull
  private static XmlAttributeDescriptor[] getAttributes(@NotNull PsiElement context) {
    final XmlElementDescriptor descriptor = getReferencedComponent(context);

    // With no component found, both completion and resolution see an empty attribute list.
    if (descriptor == null) return XmlAttributeDescriptor.EMPTY;
    return descriptor.getAttributesDescriptors(null);
  }
}
