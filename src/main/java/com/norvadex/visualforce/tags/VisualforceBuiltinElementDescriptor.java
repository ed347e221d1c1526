/*
 * Wraps an element descriptor so that children reported by the delegate come back wrapped: child
 * elements as this class again, and attributes as VisualforceBuiltinAttributeDescriptor. Name,
 * namespace, declaration, content-type and init calls pass straight through to the delegate. The
 * lookup maps are keyed by VisualforceUtil.getLowerCasedName of each delegate name.
 * getAttributeDescriptor lowers the requested name the same way before asking the superclass, and
 * it falls back to the facelets resolver when that finds nothing.
 */
package com.norvadex.visualforce.tags;

import com.intellij.html.impl.RelaxedHtmlFromSchemaElementDescriptor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlElementsGroup;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.impl.dtd.BaseXmlElementDescriptorImpl;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceBuiltinElementDescriptor extends BaseXmlElementDescriptorImpl  {
  /**
   * The wrapped descriptor; every forwarded query and every collected child list comes from it.
   */
  private final XmlElementDescriptor myDelegate;

  @Override
  public XmlElementDescriptor getElementDescriptor(@NotNull final XmlTag element,
          @Nullable final XmlTag contextTag) {
    // Returns null for every tag and context, so no child tag is resolved through this method.
    return null;
  }

  public VisualforceBuiltinElementDescriptor(@NotNull XmlElementDescriptor delegate) {
    myDelegate = delegate;
  }

  @Override
  @NotNull
  protected final XmlElementDescriptor[] doCollectXmlDescriptors(XmlTag context) {
    // Each child is wrapped in this class, so its own children get wrapped in turn when they are
    // collected; an empty delegate array gives an empty result.
    final XmlElementDescriptor[] elementsDescriptors = myDelegate.getElementsDescriptors(context);
    final XmlElementDescriptor[] temp =
            new XmlElementDescriptor[elementsDescriptors.length];
    for (int i = 0; i < elementsDescriptors.length; i++) {
      temp[i] = new VisualforceBuiltinElementDescriptor(elementsDescriptors[i]);
    }
    return temp;
  }


  @Override
  @NotNull
  protected HashMap<String, XmlElementDescriptor> collectElementDescriptorsMap(XmlTag context) {
    final HashMap<String, XmlElementDescriptor> result = new HashMap<String, XmlElementDescriptor>();

    final XmlElementDescriptor[] delegateDescriptors = myDelegate.getElementsDescriptors(context);
    for (final XmlElementDescriptor delegate : delegateDescriptors) {
      // The key is the lowered name, so two delegates whose names lower to the same key collide,
      // and the one put last replaces the earlier.
      String lowerCasedName = VisualforceUtil.getLowerCasedName(delegate.getName());
      result.put(lowerCasedName, new VisualforceBuiltinElementDescriptor(delegate));
    }
    return result;
  }

  @Override
  public XmlAttributeDescriptor getAttributeDescriptor(final String attrName,
          final XmlTag context) {
    // The name is lowered with the same helper used for the keys in
    // collectAttributeDescriptorsMap, so a request in any letter case reaches the entry stored
    // under its lowered form.
    final XmlAttributeDescriptor fromSuper =
            super.getAttributeDescriptor(VisualforceUtil.getLowerCasedName(attrName), context);
    // The fallback gets the original, unlowered attribute name, not the lowered one used above.
    return fromSuper != null
            ? fromSuper
            : RelaxedHtmlFromSchemaElementDescriptor.getAttributeDescriptorFromFacelets(attrName,
                    context);
  }

  @Override
  protected XmlAttributeDescriptor[] collectAttributeDescriptors(XmlTag context) {
    // The result is the same length as the delegate's array, with each entry wrapped at the same
    // index.
    final XmlAttributeDescriptor[] delegateDescriptors = myDelegate.getAttributesDescriptors(context);
    final XmlAttributeDescriptor[] temp = new XmlAttributeDescriptor[delegateDescriptors.length];
    for (int i = 0; i < delegateDescriptors.length; i++) {
      temp[i] = new VisualforceBuiltinAttributeDescriptor(delegateDescriptors[i]);
    }
    return temp;
  }

  @Override
  protected HashMap<String, XmlAttributeDescriptor> collectAttributeDescriptorsMap(XmlTag context) {
    final HashMap<String, XmlAttributeDescriptor> hashMap =
            new HashMap<String, XmlAttributeDescriptor>();
    final XmlAttributeDescriptor[] delegateDescriptors = myDelegate.getAttributesDescriptors(context);
    for (final XmlAttributeDescriptor delegate : delegateDescriptors) {
      // As with elements, attributes whose names lower to the same key keep only the last one put.
      String lowerCasedName = VisualforceUtil.getLowerCasedName(delegate.getName());
      hashMap.put(lowerCasedName, new VisualforceBuiltinAttributeDescriptor(delegate));
    }
    return hashMap;
  }

  /**
   * From here on each method returns the delegate's answer unchanged, so the wrapper reports the
   * delegate's identity, declaration, group and content type.
   */
  @Override
  public String getQualifiedName() {
    return myDelegate.getQualifiedName();
  }

  @Override
  public String getDefaultName() {
    return myDelegate.getDefaultName();
  }

  @Override
  public XmlNSDescriptor getNSDescriptor() {
    return myDelegate.getNSDescriptor();
  }

  @Override
  public PsiElement getDeclaration() {
    return myDelegate.getDeclaration();
  }

  @Override
  public String getName(PsiElement context) {
    return myDelegate.getName(context);
  }

  @Override
  public String getName() {
    return myDelegate.getName();
  }

  @Override
  public XmlElementsGroup getTopGroup() {
    return myDelegate.getTopGroup();
  }

  @Override
  public String getDefaultValue() {
    return myDelegate.getDefaultValue();
  }

  @Override
  public int getContentType() {
    return myDelegate.getContentType();
  }

  @Override
  public void init(PsiElement element) {
    // Initialisation goes only to the delegate; the wrapper holds nothing else of its own to set
    // up.
    myDelegate.init(element);
  }

  @Override
  public Object[] getDependences() {
    return myDelegate.getDependences();
  }

  @Override
  public String toString() {
    return myDelegate.toString();
  }
}
