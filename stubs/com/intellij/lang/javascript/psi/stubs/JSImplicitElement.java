// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A member that no declaration in the code gives but a framework handler adds, e.g. $A.createComponent. */
public interface JSImplicitElement extends JSElement, PsiNamedElement {
  enum Type { Function, Property }

  @NotNull
  Type getType();

  @Nullable
  JSQualifiedName getNamespace();

  @Nullable
  String getTypeString();

  /** The names of the parameters of a function. */
  @NotNull
  List<String> getParameterNames();
}
