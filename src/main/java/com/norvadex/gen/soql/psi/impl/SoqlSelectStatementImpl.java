/*
 * PSI node for a SELECT clause, built on a shared select-statement base class. It exposes the
 * selected items split by kind into four lists. Each getter scans direct children only, so
 * anything nested deeper is reached only through the child nodes themselves.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlFunctionAlias;
import com.norvadex.gen.soql.psi.SoqlSelectStatement;
import com.norvadex.gen.soql.psi.SoqlSobjectOrFieldAlias;
import com.norvadex.gen.soql.psi.SoqlTypeOfStatement;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.soql.psi.impl.SoqlPsiSelectStatementImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlSelectStatementImpl extends SoqlPsiSelectStatementImpl implements SoqlSelectStatement {

  public SoqlSelectStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitSelectStatement(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a SoqlVisitor gets visitSelectStatement. Any other visitor goes to the superclass's
    // accept, so changes there affect generic tree walks of select clauses.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
    else super.accept(visitor);
  }

  /**
   * Each list getter builds a new list on every call, from direct children in source order. The
   * list is empty rather than null when nothing matches. Because fields, function aliases,
   * sObject/field aliases and TYPEOF parts land in separate lists, their order relative to each
   * other is lost.
   */
  @Override
  @NotNull
  public List<SoqlField> getFieldList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlField.class);
  }

  @Override
  @NotNull
  public List<SoqlFunctionAlias> getFunctionAliasList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlFunctionAlias.class);
  }

  @Override
  @NotNull
  public List<SoqlSobjectOrFieldAlias> getSobjectOrFieldAliasList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlSobjectOrFieldAlias.class);
  }

  @Override
  @NotNull
  public List<SoqlTypeOfStatement> getTypeOfStatementList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlTypeOfStatement.class);
  }
}
