/*
 * Property accessor node with a required get-or-set keyword, plus an access modifier and a block
 * that may each be null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexGetOrSetStatement extends PsiElement {

  @Nullable
  ApexAccessModifier getAccessModifier();

  @Nullable
  ApexBlock getBlock();

  @NotNull
  ApexGetOrSetKeyword getGetOrSetKeyword();

}
