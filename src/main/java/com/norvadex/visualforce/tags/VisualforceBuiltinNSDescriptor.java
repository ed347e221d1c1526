/*
 * Wraps a namespace descriptor so that Visualforce builtin tags are found by local name regardless
 * of case, and each found descriptor is wrapped in VisualforceBuiltinElementDescriptor. The first
 * lookup builds a map from the delegate's root element descriptors, requested with a null
 * document, using a case-insensitive hashing strategy. A static SimpleFieldCache stores that map
 * in a per-instance field so later lookups reuse it. Every other query forwards to the delegate
 * and returns its unwrapped result.
 */
package com.norvadex.visualforce.tags;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.SimpleFieldCache;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import gnu.trove.THashMap;
import gnu.trove.TObjectHashingStrategy;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceBuiltinNSDescriptor implements XmlNSDescriptor, DumbAware {
  private final XmlNSDescriptor myDelegate;

  /**
   * Shared by all instances: getValue reads the instance's field, compute builds the map when the
   * field is still null, and putValue stores the result back into the same instance.
   */
  private static final SimpleFieldCache<Map<String, XmlElementDescriptor>, VisualforceBuiltinNSDescriptor> myName2DescriptorMapsCache =
          new SimpleFieldCache<Map<String, XmlElementDescriptor>, VisualforceBuiltinNSDescriptor>() {
    @Override
    protected Map<String, XmlElementDescriptor> compute(@NotNull VisualforceBuiltinNSDescriptor nsDescriptor) {
      return nsDescriptor.buildCaseInsensitiveName2DescriptorMap();
    }

    @Override
    protected Map<String, XmlElementDescriptor> getValue(
            @NotNull VisualforceBuiltinNSDescriptor nsDescriptor) {
      //noinspection ConstantConditions
      return nsDescriptor.myCaseInsensitiveName2DescriptorMap;
    }

    @Override
    protected void putValue(@NotNull Map<String, XmlElementDescriptor> map,
            @NotNull VisualforceBuiltinNSDescriptor nsDescriptor) {
      nsDescriptor.myCaseInsensitiveName2DescriptorMap = map;
    }
  };

  /**
   * Null until the first lookup; volatile so a map stored by one thread is seen by others reading
   * through the cache.
   */
  private volatile Map<String, XmlElementDescriptor> myCaseInsensitiveName2DescriptorMap;

  public VisualforceBuiltinNSDescriptor(@NotNull XmlNSDescriptor delegate) {
    myDelegate = delegate;
  }

  @NotNull
  private Map<String, XmlElementDescriptor> buildCaseInsensitiveName2DeclarationMap() {
    // Despite the name this builds nothing itself; it returns the cached map and builds it only on
    // first use.
    return myName2DescriptorMapsCache.get(this);
  }

  @NotNull
  private THashMap<String, XmlElementDescriptor> buildCaseInsensitiveName2DescriptorMap() {
    // A null document asks the delegate for its root elements without any document context.
    final XmlElementDescriptor[] elements = myDelegate.getRootElementsDescriptors(null);
    final THashMap<String, XmlElementDescriptor> temp =
            new THashMap<String, XmlElementDescriptor>(
                    (TObjectHashingStrategy<String>)CaseInsensitiveStringHashingStrategy.INSTANCE);
    for (XmlElementDescriptor element : elements) {
      // Names that differ only by case share one key, so the last descriptor put replaces the
      // earlier one.
      temp.put(element.getName(), new VisualforceBuiltinElementDescriptor(element));
    }
    return temp;
  }

  @Nullable
  @Override
  public XmlElementDescriptor getElementDescriptor(@NotNull final XmlTag tag) {
    // Only the local name is used, so any namespace prefix on the tag plays no part in the lookup.
    return getElementDescriptorByName(tag.getLocalName());
  }

  @Nullable
  private XmlElementDescriptor getElementDescriptorByName(@NotNull String localName) {
    return buildCaseInsensitiveName2DeclarationMap().get(localName);
  }

  @Override
  @NotNull
  public XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument document) {
    // Unlike the map lookup, this returns the delegate's descriptors without wrapping them.
    return myDelegate.getRootElementsDescriptors(document);
  }

  @Nullable
  @Override
  public XmlFile getDescriptorFile() {
    return myDelegate.getDescriptorFile();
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
  public void init(PsiElement element) {
    myDelegate.init(element);
  }

  @Override
  public Object[] getDependences() {
    return myDelegate.getDependences();
  }
}
