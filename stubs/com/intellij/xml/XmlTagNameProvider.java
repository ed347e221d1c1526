// Stand-in for IntelliJ Platform's XmlTagNameProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.xml;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface XmlTagNameProvider {
  ExtensionPointName<XmlTagNameProvider> EP_NAME = ExtensionPointName.create("com.intellij.xml.tagNameProvider");

  /** Adds the tag names that fit where the tag is; prefix is the namespace prefix typed, if any. */
  void addTagNameVariants(@NotNull List<LookupElement> elements, @NotNull XmlTag tag, @Nullable String prefix);
}
