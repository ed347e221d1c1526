/*
 * Try statement node with a nullable block, a catch-block list that may be empty, and a nullable
 * finally block.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexTryStatement extends PsiElement {

  @Nullable
  ApexBlock getBlock();

  @NotNull
  List<ApexCatchBlock> getCatchBlockList();

  @Nullable
  ApexFinallyBlock getFinallyBlock();

}
