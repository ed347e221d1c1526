// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.impl;

import com.intellij.xml.XmlAttributeDescriptor;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlAttributeDescriptorEx extends XmlAttributeDescriptor {
  /** The new attribute value when the attribute's target is renamed, or null to leave it. */
  @Nullable
  String handleTargetRename(@NotNull @NonNls String newTargetName);
}
