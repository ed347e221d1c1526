/*
 * PSI wrapper for a function call node built on SoqlPsiFunctionCallImpl. It dispatches visitors
 * and returns the called name and the argument list, both treated as required children.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlArguments;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.soql.psi.impl.SoqlPsiFunctionCallImpl;

import org.jetbrains.annotations.NotNull;

public class SoqlFunctionCallImpl extends SoqlPsiFunctionCallImpl implements SoqlFunctionCall {

  public SoqlFunctionCallImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitFunctionCall(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) {
      accept((SoqlVisitor) visitor);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public SoqlArguments getArguments(){
    // Annotated not-null, so callers use the result without checking; a tree lacking this child
    // breaks that contract.
    return findNotNullChildByClass(SoqlArguments.class);
  }

  @Override
  @NotNull
  public SoqlQualifiedRef getQualifiedRef(){
    // The function's name is held as a qualified reference, the same kind of child a field
    // reference holds.
    return findNotNullChildByClass(SoqlQualifiedRef.class);
  }

}
