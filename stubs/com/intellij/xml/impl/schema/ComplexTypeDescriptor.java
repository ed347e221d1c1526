// Stand-in for IntelliJ Platform's schema complex type descriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.impl.schema;

import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

public class ComplexTypeDescriptor extends TypeDescriptor {
  public ComplexTypeDescriptor(@NotNull XmlTag declaration) {
    super(declaration);
  }
}
