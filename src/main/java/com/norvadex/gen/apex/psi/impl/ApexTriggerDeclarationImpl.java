/*
 * Stub-capable PSI node for a whole trigger declaration: its name, target SObject and events, the
 * braces, and the body elements between them. It can be built from a parsed AST node or from an
 * index stub, and the stub variant is handed to ApexPsiTriggerDeclarationImpl. The accessors below
 * look up direct children of this node. Several of them return null when the part is absent, so
 * callers must check before use.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.type.ApexPsiTriggerDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.type.ApexTriggerDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlockOrClassBodyElement;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.gen.apex.psi.ApexTriggerEvents;
import com.norvadex.gen.apex.psi.ApexTriggerSObject;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTriggerDeclarationImpl extends ApexPsiTriggerDeclarationImpl implements ApexTriggerDeclaration {

  public ApexTriggerDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the element is rebuilt from an index stub rather than from parsed text.
   */
  public ApexTriggerDeclarationImpl(@NotNull ApexTriggerDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitTriggerDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexBlockOrClassBodyElement> getBlockOrClassBodyElementList() {
    // Body elements come back as direct children in source order. An empty body gives an empty
    // list, not null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexBlockOrClassBodyElement.class);
  }

  @Override
  @Nullable
  public ApexTriggerEvents getTriggerEvents() {
    return PsiTreeUtil.getChildOfType(this, ApexTriggerEvents.class);
  }

  @Override
  @Nullable
  public ApexTriggerSObject getTriggerSObject() {
    return PsiTreeUtil.getChildOfType(this, ApexTriggerSObject.class);
  }

  @Override
  @Nullable
  public PsiElement getLbrace() {
    // Both brace tokens are nullable, so a trigger body with a missing brace still yields a node
    // and callers must check the result.
    return findChildByType(ApexElementTypeHolder.LBRACE);
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // The name token is required. findNotNullChildByType flags its absence instead of returning
    // null.
    return findNotNullChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

  @Override
  @Nullable
  public PsiElement getRbrace() {
    return findChildByType(ApexElementTypeHolder.RBRACE);
  }

}
