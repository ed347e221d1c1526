/*
 * Parameter-list node backed by the project's stub base class. It exposes its parameters in two
 * forms: the ApexParameter list, and a read-only list typed to the wider ApexPsiParameter
 * interface.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.stubs.ApexStubBasedPsiElementBase;
import com.norvadex.apex.stubs.impl.ApexParameterListStub;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexParameterListImpl extends ApexStubBasedPsiElementBase<ApexParameterListStub> implements ApexParameterList {

  public ApexParameterListImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexParameterListImpl(@NotNull ApexParameterListStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitParameterList(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexParameter> getParameterList() {
    // Reads children from the stub tree when one is available, so listing the parameters of an
    // indexed method need not load the AST. An empty list means there are no parameters.
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexParameter.class);
  }

  @Override
  @NotNull
  public List<ApexPsiParameter> getFormalParameters() {
    // unmodifiableList accepts a list of a subtype, so a List<ApexParameter> can be returned as a
    // List<ApexPsiParameter> through a read-only view. Callers that try to add or remove elements
    // get UnsupportedOperationException.
    return Collections.unmodifiableList(getParameterList());
  }

}
