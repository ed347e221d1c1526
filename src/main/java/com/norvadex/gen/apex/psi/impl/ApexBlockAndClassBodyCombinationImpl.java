/*
 * PSI node for a body that can hold both block elements and class body elements. Shared behaviour
 * comes from ApexPsiBlockAndClassBodyCombinationImpl, and this class adds visitor routing and the
 * list of elements.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiBlockAndClassBodyCombinationImpl;
import com.norvadex.gen.apex.psi.ApexBlockAndClassBodyCombination;
import com.norvadex.gen.apex.psi.ApexBlockOrClassBodyElement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexBlockAndClassBodyCombinationImpl extends ApexPsiBlockAndClassBodyCombinationImpl implements ApexBlockAndClassBodyCombination {

  public ApexBlockAndClassBodyCombinationImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitBlockAndClassBodyCombination(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Here super resolves through ApexPsiBlockAndClassBodyCombinationImpl, so non-Apex visitors
    // get whatever accept behaviour that class defines.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexBlockOrClassBodyElement> getBlockOrClassBodyElementList() {
    // Returns each direct ApexBlockOrClassBodyElement child in source order. An empty body gives
    // an empty list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexBlockOrClassBodyElement.class);
  }

}
