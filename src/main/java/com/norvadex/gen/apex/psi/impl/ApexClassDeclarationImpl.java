/*
 * Provides the PSI element for an Apex class declaration, which can be built either from a stub or
 * from a parsed AST node. Its getters look up direct children: member declarations, clauses and
 * the modifier list go through stub-aware lookups that can answer from the stub tree, while
 * initializers, misplaced elements and tokens go through AST lookups. Visitors reach it through
 * double dispatch in accept, and nested classes come back as further instances of the same
 * interface.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.type.ApexPsiClassDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.type.ApexClassDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexImplementsClause;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexMisplacedModifiers;
import com.norvadex.gen.apex.psi.ApexMisplacedType;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexClassDeclarationImpl extends ApexPsiClassDeclarationImpl implements ApexClassDeclaration {

  /**
   * Used when the element is recreated from indexed stub data, so the stub-aware getters can work
   * without parsing the file.
   */
  public ApexClassDeclarationImpl(ApexClassDeclarationStub stub,
      IStubElementType<?, ?> nodeType) {
    super(stub, nodeType);
  }

  /**
   * Used when the element is created from a parsed tree node.
   */
  public ApexClassDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitClassDeclaration(this);
  }

  /**
   * Apex visitors get the class-specific callback; any other visitor falls back to the generic
   * handling of the superclass.
   */
  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexClassDeclaration> getClassDeclarationList() {
    // Only direct children are returned, so more deeply nested classes are not included; with a
    // stub present the list comes from stub children, otherwise from the AST.
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexClassDeclaration.class);
  }

  @Override
  @NotNull
  public List<ApexClassInitializer> getClassInitializerList() {
    // Initializers are looked up through PSI children rather than stubs, so on a stub-backed
    // element this call needs the AST and may trigger loading it.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexClassInitializer.class);
  }

  @Override
  @NotNull
  public List<ApexConstructorDeclaration> getConstructorDeclarationList() {
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexConstructorDeclaration.class);
  }

  @Override
  @NotNull
  public List<ApexEnumDeclaration> getEnumDeclarationList() {
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexEnumDeclaration.class);
  }

  @Override
  @Nullable
  public ApexExtendsClause getExtendsClause() {
    // Returns the first matching direct child, or null when the class has no such clause.
    return PsiTreeUtil.getStubChildOfType(this, ApexExtendsClause.class);
  }

  @Override
  @NotNull
  public List<ApexFieldDeclaration> getFieldDeclarationList() {
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexFieldDeclaration.class);
  }

  @Override
  @Nullable
  public ApexImplementsClause getImplementsClause() {
    return PsiTreeUtil.getStubChildOfType(this, ApexImplementsClause.class);
  }

  @Override
  @NotNull
  public List<ApexInterfaceDeclaration> getInterfaceDeclarationList() {
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexInterfaceDeclaration.class);
  }

  @Override
  @NotNull
  public List<ApexMethodDeclaration> getMethodDeclarationList() {
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexMethodDeclaration.class);
  }

  @Override
  @NotNull
  public List<ApexMisplacedModifiers> getMisplacedModifiersList() {
    // Looked up through the AST rather than stubs, like the initializers.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexMisplacedModifiers.class);
  }

  @Override
  @NotNull
  public List<ApexMisplacedType> getMisplacedTypeList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexMisplacedType.class);
  }

  @Override
  @NotNull
  public ApexModifierList getModifierList() {
    // Declared non-null: notNullChild flags a missing modifier list as an inconsistent tree
    // instead of leaving callers to handle null.
    return notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class));
  }

  @Override
  @NotNull
  public List<ApexPropertyDeclaration> getPropertyDeclarationList() {
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexPropertyDeclaration.class);
  }

  @Override
  @NotNull
  public PsiElement getKeywordClass() {
    // findChildByType works on the AST node, so the token getters here load the tree even when the
    // element came from a stub.
    return notNullChild(findChildByType(ApexElementTypeHolder.KEYWORD_CLASS));
  }

  @Override
  @Nullable
  public PsiElement getLbrace() {
    // Nullable because the brace token can be absent from the tree.
    return findChildByType(ApexElementTypeHolder.LBRACE);
  }

  @Override
  @Nullable
  public PsiElement getRbrace() {
    return findChildByType(ApexElementTypeHolder.RBRACE);
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    return findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

}
