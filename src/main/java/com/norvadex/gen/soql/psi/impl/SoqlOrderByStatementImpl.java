/*
 * PSI node for an ORDER BY clause. It dispatches Soql visitors to visitOrderByStatement and
 * exposes its ordered fields as a list rebuilt from the direct children whenever it is asked.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlOrderByStatement;
import com.norvadex.gen.soql.psi.SoqlOrderedField;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlOrderByStatementImpl extends ASTWrapperPsiElement implements SoqlOrderByStatement {

  public SoqlOrderByStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitOrderByStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Any visitor that is not a Soql visitor is passed to the inherited accept, so generic walks
    // still see this node.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<SoqlOrderedField> getOrderedFieldList() {
    // Keeps the children's source order. A clause with no ordered-field children yields an empty
    // list rather than null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlOrderedField.class);
  }

}
