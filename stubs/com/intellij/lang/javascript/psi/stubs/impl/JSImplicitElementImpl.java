// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An implicit element, placed at the element that provides it (e.g. the doc comment a handler read it from). */
public class JSImplicitElementImpl extends FakePsiElement implements JSImplicitElement {
  private final String myName;
  private final PsiElement myProvider;
  private final JSQualifiedName myNamespace;
  private final Type myType;
  private final String myTypeString;
  private final List<String> myParameterNames;

  private JSImplicitElementImpl(@NotNull Builder builder) {
    myName = builder.myName;
    myProvider = builder.myProvider;
    myNamespace = builder.myNamespace;
    myType = builder.myType;
    myTypeString = builder.myTypeString;
    myParameterNames = builder.myParameterNames;
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("implicit elements can't be renamed");
  }

  @Override
  public PsiElement getParent() {
    return myProvider;
  }

  /** Navigation leads to the element that provides this one. */
  @NotNull
  @Override
  public PsiElement getNavigationElement() {
    return myProvider;
  }

  @Override
  public int getTextOffset() {
    return myProvider.getTextOffset();
  }

  @NotNull
  @Override
  public Type getType() {
    return myType;
  }

  @Nullable
  @Override
  public JSQualifiedName getNamespace() {
    return myNamespace;
  }

  @Nullable
  @Override
  public String getTypeString() {
    return myTypeString;
  }

  @NotNull
  @Override
  public List<String> getParameterNames() {
    return myParameterNames;
  }

  @Override
  public String toString() {
    return "JSImplicitElement:" + (myNamespace != null ? myNamespace.getQualifiedName() + "." : "") + myName;
  }

  public static class Builder {
    private final String myName;
    private final PsiElement myProvider;
    private JSQualifiedName myNamespace;
    private Type myType = Type.Property;
    private String myTypeString;
    private List<String> myParameterNames = Collections.emptyList();

    public Builder(@NotNull String name, @NotNull PsiElement provider) {
      myName = name;
      myProvider = provider;
    }

    @NotNull
    public Builder setNamespace(@Nullable JSQualifiedName namespace) {
      myNamespace = namespace;
      return this;
    }

    @NotNull
    public Builder setType(@NotNull Type type) {
      myType = type;
      return this;
    }

    @NotNull
    public Builder setParameters(@NotNull List<JSImplicitParameterStructure> parameters) {
      // Only the parameter names are kept here, so their types and their optional and rest flags
      // are dropped. The JavaScript plug-in keeps the whole parameter structures on the implicit
      // element.
      myParameterNames = new ArrayList<>();
      for (JSImplicitParameterStructure parameter : parameters) myParameterNames.add(parameter.getName());
      return this;
    }

    @NotNull
    public Builder setTypeString(@Nullable String typeString) {
      myTypeString = typeString;
      return this;
    }

    @NotNull
    public JSImplicitElementImpl toImplicitElement() {
      return new JSImplicitElementImpl(this);
    }
  }
}
