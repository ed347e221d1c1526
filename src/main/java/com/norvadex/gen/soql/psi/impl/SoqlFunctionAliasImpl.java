/*
 * PSI wrapper for a function call that carries an alias name. It keeps the visitor dispatch of the
 * other nodes but takes its base behaviour from SoqlPsiFunctionAliasImpl rather than from the
 * plain AST wrapper.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlFunctionAlias;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.soql.psi.impl.SoqlPsiFunctionAliasImpl;

import org.jetbrains.annotations.NotNull;

public class SoqlFunctionAliasImpl extends SoqlPsiFunctionAliasImpl implements SoqlFunctionAlias {

  public SoqlFunctionAliasImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitFunctionAlias(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) {
      accept((SoqlVisitor) visitor);
    } else {
      // Non-language visitors go to SoqlPsiFunctionAliasImpl's accept, so any behaviour that class
      // adds also applies here.
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public SoqlFunctionCall getFunctionCall(){
    return findNotNullChildByClass(SoqlFunctionCall.class);
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier(){
    // The alias name is the required NAME_IDENTIFIER token child, while the call itself comes from
    // getFunctionCall.
    return findNotNullChildByType(SoqlElementTypeHolder.NAME_IDENTIFIER);
  }

}
