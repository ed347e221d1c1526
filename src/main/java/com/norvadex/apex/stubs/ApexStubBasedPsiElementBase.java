package com.norvadex.apex.stubs;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for Apex PSI elements that can be backed either by a stub or by a parsed AST node.
 */
public abstract class ApexStubBasedPsiElementBase<T extends StubElement> extends StubBasedPsiElementBase<T> {

  /**
   * Used when the element comes from a freshly parsed AST.
   */
  public ApexStubBasedPsiElementBase(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the element is rebuilt from a stub without parsing the text.
   */
  public ApexStubBasedPsiElementBase(@NotNull T stub, @NotNull IStubElementType nodeType) {
    super(stub, nodeType);
  }

  /**
   * The identifier naming this element; null here, for elements that have none. Named elements
   * override it.
   */
  @Nullable
  public PsiElement getNameIdentifier() {
    // Returning null tells callers that the element has no name to rename or navigate by.
    return null;
  }

  /**
   * The children found through getStubOrPsiChildren as a list; none gives an empty list.
   */
  @NotNull
  protected static <E> List<E> asListIfNotNull(@Nullable E[] array) {
    // Arrays.asList wraps the array without copying. The list is fixed-size, and element writes
    // reach the array.
    return array == null ? Collections.emptyList() : Arrays.asList(array);
  }

  @Override
  public String toString() {
    // Debug form such as "ApexParameterImpl(PARAMETER)". The element type prints as its debug
    // name.
    return getClass().getSimpleName() + "(" + getElementType() + ")";
  }

}
