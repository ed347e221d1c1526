// Stand-in for IntelliJ Platform's schema type descriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.impl.schema;

import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

public abstract class TypeDescriptor {
  private final XmlTag myDeclaration;

  protected TypeDescriptor(@NotNull XmlTag declaration) {
    myDeclaration = declaration;
  }

  /** The xs:simpleType or xs:complexType tag that declares the type. */
  @NotNull
  public XmlTag getDeclaration() {
    return myDeclaration;
  }
}
