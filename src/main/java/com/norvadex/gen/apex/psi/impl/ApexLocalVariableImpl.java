/*
 * PSI node for a local variable declaration, wrapping one parse-tree node and inheriting shared
 * behaviour from ApexPsiLocalVariableImpl. An ApexVisitor gets the local-variable callback, and
 * any other visitor falls back to the superclass. Child accessors look only at direct children,
 * matched by type.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiLocalVariableImpl;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexLocalVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexLocalVariableImpl extends ApexPsiLocalVariableImpl implements ApexLocalVariable {

  public ApexLocalVariableImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final ApexVisitor visitor) {
    visitor.visitLocalVariable(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // The instanceof test lets generic platform visitors still walk this node through super.accept
    // instead of failing on the cast.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexLocalVariableDeclarator> getLocalVariableDeclaratorList() {
    // Returns an empty list, never null, when no declarator child exists; grandchildren are not
    // searched.
    final List<ApexLocalVariableDeclarator> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexLocalVariableDeclarator.class);
    return out;
  }

  @Override
  @NotNull
  public ApexModifierList getModifierList() {
    // getChildOfType yields the first direct modifier-list child or null, and the result goes
    // through notNullChild before being returned under @NotNull.
    ApexModifierList out = this.notNullChild(PsiTreeUtil.getChildOfType(this, ApexModifierList.class));
    return out;
  }

  @Override
  @NotNull
  public ApexType getType() {
    ApexType out = this.notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
    return out;
  }
}
