/*
 * Method parameter node that is also a named, renameable declaration and can be backed by a stub.
 * Whether the parameter is variadic and the text of its type are answered from the stub when one
 * exists, and from the AST otherwise. Resolving the type to a declaration always goes through the
 * AST type child.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiEntityDeclarationImpl;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.apex.stubs.impl.ApexParameterStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexParameterImpl extends ApexPsiEntityDeclarationImpl<ApexParameterStub> implements ApexParameter {

  public ApexParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexParameterImpl(@NotNull ApexParameterStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitParameter(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexModifierList getModifierList() {
    // Unlike field and property declarations, a parameter may have no modifier list, so null is a
    // valid result here.
    return PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class);
  }

  @Override
  @NotNull
  public ApexType getType() {
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    return findNotNullChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

  @Override
  @NotNull
  public String getName() {
    // The name is the raw text of the identifier token. It fails through findNotNullChildByType
    // when the identifier is missing, rather than returning null.
    return getNameIdentifier().getText();
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
    return ApexRenameHelper.rename(newName, this);
  }

  @Override
  public boolean isVarArg() {
    // The stub keeps the marker, so this is answered without loading the tree.
    ApexParameterStub stub = getStub();
    if (stub != null) return stub.isVarArg();
    // Without a stub, the marker token is searched for among the direct children. If it is absent,
    // the parameter is not variadic.
    return findChildByType(ApexElementTypeHolder.VAR_ARG_MARKER) != null;
  }

  @Override
  @Nullable
  public ApexPsiTypeDeclaration getTypeClass() {
    // May be null, as the annotation allows. This reads the AST type child even when a stub
    // exists.
    return getType().resolveType();
  }

  @Override
  @NotNull
  public String getTypeClassName() {
    ApexParameterStub stub = getStub();
    if (stub != null) return stub.getTypeClassName();
    // The fallback uses the full source text of the type, so a parameter typed List<String> gives
    // List<String>, template arguments included.
    return getType().getText();
  }

  @Override
  @NotNull
  public ApexPsiTypeRef getTypeRef() {
    // Returns the same ApexType node as getType, seen through the ApexPsiTypeRef interface.
    return getType();
  }

}
