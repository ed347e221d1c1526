/*
 * Type template node whose bindings come back as a list of types.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexTypeTemplate extends PsiElement {

  @NotNull
  List<ApexType> getTemplateBindings();

}
