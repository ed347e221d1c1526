/*
 * Modifier-list node that can be built from an AST node or a stub; field, property and parameter
 * nodes in this package reach it through getStubChildOfType. Each getter filters the direct
 * children by one modifier kind and keeps source order. A caller that wants every modifier must
 * combine the six lists.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiModifierListImpl;
import com.norvadex.apex.stubs.impl.ApexModifierListStub;
import com.norvadex.gen.apex.psi.ApexAccessModifier;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexOptionalModifier;
import com.norvadex.gen.apex.psi.ApexSharingModifier;
import com.norvadex.gen.apex.psi.ApexTestmethodModifier;
import com.norvadex.gen.apex.psi.ApexVisitor;
import com.norvadex.gen.apex.psi.ApexWebserviceModifier;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexModifierListImpl extends ApexPsiModifierListImpl implements ApexModifierList {

  public ApexModifierListImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexModifierListImpl(@NotNull ApexModifierListStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitModifierList(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexAccessModifier> getAccessModifierList() {
    // Returns an empty list, not null, when no access modifier is written. If the same kind
    // appears twice, both children are returned.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexAccessModifier.class);
  }

  @Override
  @NotNull
  public List<ApexAnnotation> getAnnotationList() {
    // Annotations come back in a list separate from the keyword modifiers, in the order they
    // appear among the children.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexAnnotation.class);
  }

  @Override
  @NotNull
  public List<ApexOptionalModifier> getOptionalModifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexOptionalModifier.class);
  }

  @Override
  @NotNull
  public List<ApexSharingModifier> getSharingModifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexSharingModifier.class);
  }

  @Override
  @NotNull
  public List<ApexTestmethodModifier> getTestmethodModifierList() {
    // Like the other getters here, this walks PSI children rather than stub children. Calling it
    // on a stub-backed list therefore loads the tree.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexTestmethodModifier.class);
  }

  @Override
  @NotNull
  public List<ApexWebserviceModifier> getWebserviceModifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexWebserviceModifier.class);
  }

}
