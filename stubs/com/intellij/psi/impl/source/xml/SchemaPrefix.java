// Stand-in for IntelliJ Platform's SchemaPrefix (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.xml.XmlAttribute;
import org.jetbrains.annotations.Nullable;

/** A namespace prefix as an element of its own, declared by an xmlns attribute (the range is the prefix in its name). */
public class SchemaPrefix extends RenameableFakePsiElement {
  private final TextRange myRange;
  private final String myName;

  public SchemaPrefix(@Nullable XmlAttribute parent, @Nullable TextRange range, String name) {
    super(parent);
    myRange = range;
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getTypeName() {
    return "Namespace Prefix";
  }

  @Override
  public javax.swing.Icon getIcon() {
    return null;
  }

  @Override
  public TextRange getTextRange() {
    return myRange;
  }

  /** The namespace the prefix stands for: the declaring attribute's value. */
  @Nullable
  protected String getNamespace() {
    XmlAttribute declaration = getDeclaration();
    return declaration == null ? null : declaration.getValue();
  }

  @Override
  public XmlAttribute getDeclaration() {
    return (XmlAttribute) getParent();
  }
}
