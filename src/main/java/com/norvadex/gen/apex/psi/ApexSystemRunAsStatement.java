/*
 * System.runAs statement node with a non-null argument list and a block that may be null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexSystemRunAsStatement extends PsiElement {

  @NotNull
  ApexArguments getArguments();

  @Nullable
  ApexBlock getBlock();

}
