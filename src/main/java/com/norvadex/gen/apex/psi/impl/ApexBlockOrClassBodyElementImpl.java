/*
 * Wraps one element that can sit either in a statement block or in a class body, such as a
 * statement, a local variable, a nested type declaration, a method or property, or a misplaced
 * fragment. Callers ask for the kind they expect through a typed getter. Each getter scans the
 * direct children on every call and returns the first child of that type, or null. Nothing is
 * cached, so results follow the current tree. Visitor dispatch routes Apex visitors to
 * visitBlockOrClassBodyElement and all others to the inherited handling.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockOrClassBodyElement;
import com.norvadex.gen.apex.psi.ApexBreakStatement;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexContinueStatement;
import com.norvadex.gen.apex.psi.ApexDmlStatement;
import com.norvadex.gen.apex.psi.ApexDoWhileStatement;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexForStatement;
import com.norvadex.gen.apex.psi.ApexIfStatement;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexMisplacedModifiers;
import com.norvadex.gen.apex.psi.ApexMisplacedReference;
import com.norvadex.gen.apex.psi.ApexMisplacedType;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;
import com.norvadex.gen.apex.psi.ApexReturnStatement;
import com.norvadex.gen.apex.psi.ApexSystemRunAsStatement;
import com.norvadex.gen.apex.psi.ApexThrowStatement;
import com.norvadex.gen.apex.psi.ApexTryStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;
import com.norvadex.gen.apex.psi.ApexWhileStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexBlockOrClassBodyElementImpl extends ASTWrapperPsiElement implements ApexBlockOrClassBodyElement {

  public ApexBlockOrClassBodyElementImpl(ASTNode node) {
    super(node);
  }

  /**
   * Dispatch calls the single visitBlockOrClassBodyElement hook; per-kind handling is reached
   * through the getters below, not through separate visit calls here.
   */
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitBlockOrClassBodyElement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The instanceof test keeps this element usable by platform visitors that know nothing of Apex
    // types.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexBlock getBlock() {
    // Example: if the only child is an ApexBlock, this returns it and every other getter returns
    // null, unless that block also implements one of their interfaces.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

  @Override
  @Nullable
  public ApexBreakStatement getBreakStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexBreakStatement.class);
  }

  @Override
  @Nullable
  public ApexClassDeclaration getClassDeclaration() {
    return PsiTreeUtil.getChildOfType(this, ApexClassDeclaration.class);
  }

  @Override
  @Nullable
  public ApexContinueStatement getContinueStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexContinueStatement.class);
  }

  @Override
  @Nullable
  public ApexDmlStatement getDmlStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexDmlStatement.class);
  }

  @Override
  @Nullable
  public ApexDoWhileStatement getDoWhileStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexDoWhileStatement.class);
  }

  @Override
  @Nullable
  public ApexEnumDeclaration getEnumDeclaration() {
    return PsiTreeUtil.getChildOfType(this, ApexEnumDeclaration.class);
  }

  @Override
  @Nullable
  public ApexExpressionStatement getExpressionStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexExpressionStatement.class);
  }

  @Override
  @Nullable
  public ApexForStatement getForStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexForStatement.class);
  }

  @Override
  @Nullable
  public ApexIfStatement getIfStatement() {
    // Each getter is independent, so a caller that tests kinds one after another repeats the child
    // scan once per call.
    return PsiTreeUtil.getChildOfType(this, ApexIfStatement.class);
  }

  @Override
  @Nullable
  public ApexInterfaceDeclaration getInterfaceDeclaration() {
    return PsiTreeUtil.getChildOfType(this, ApexInterfaceDeclaration.class);
  }

  @Override
  @Nullable
  public ApexLocalVariable getLocalVariable() {
    return PsiTreeUtil.getChildOfType(this, ApexLocalVariable.class);
  }

  @Override
  @Nullable
  public ApexMethodDeclaration getMethodDeclaration() {
    return PsiTreeUtil.getChildOfType(this, ApexMethodDeclaration.class);
  }

  @Override
  @Nullable
  public ApexMisplacedModifiers getMisplacedModifiers() {
    // The three misplaced getters expose those fragments only by their interface types; nothing in
    // this class reports or repairs them.
    return PsiTreeUtil.getChildOfType(this, ApexMisplacedModifiers.class);
  }

  @Override
  @Nullable
  public ApexMisplacedReference getMisplacedReference() {
    return PsiTreeUtil.getChildOfType(this, ApexMisplacedReference.class);
  }

  @Override
  @Nullable
  public ApexMisplacedType getMisplacedType() {
    return PsiTreeUtil.getChildOfType(this, ApexMisplacedType.class);
  }

  @Override
  @Nullable
  public ApexPropertyDeclaration getPropertyDeclaration() {
    return PsiTreeUtil.getChildOfType(this, ApexPropertyDeclaration.class);
  }

  @Override
  @Nullable
  public ApexReturnStatement getReturnStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexReturnStatement.class);
  }

  @Override
  @Nullable
  public ApexSystemRunAsStatement getSystemRunAsStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexSystemRunAsStatement.class);
  }

  @Override
  @Nullable
  public ApexThrowStatement getThrowStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexThrowStatement.class);
  }

  @Override
  @Nullable
  public ApexTryStatement getTryStatement() {
    return PsiTreeUtil.getChildOfType(this, ApexTryStatement.class);
  }

  @Override
  @Nullable
  public ApexWhileStatement getWhileStatement() {
    // Returns null rather than throwing when no while statement is a direct child, as every other
    // getter in this class does.
    return PsiTreeUtil.getChildOfType(this, ApexWhileStatement.class);
  }
}
