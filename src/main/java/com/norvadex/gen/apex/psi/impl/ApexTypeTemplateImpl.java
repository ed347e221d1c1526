/*
 * PSI node that groups template bindings. It exposes each bound type and routes Apex visitors to
 * visitTypeTemplate.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexTypeTemplateImpl extends ASTWrapperPsiElement implements ApexTypeTemplate {

  public ApexTypeTemplateImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitTypeTemplate(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexType> getTemplateBindings() {
    // Returns every direct ApexType child in source order. For example, with two bound types,
    // index 0 is the first written and index 1 the second. No bindings gives an empty list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexType.class);
  }

}
