/*
 * Base for Apex declarations that live inside a type, finding the enclosing type declaration
 * through the element's parent and narrowing it to a requested kind.
 */
package com.norvadex.apex.psi.impl.declarations;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.stubs.impl.declarations.ApexMemberStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiMemberDeclarationImpl<T extends ApexMemberStub<?>> extends ApexPsiEntityDeclarationImpl<T> implements ApexPsiMemberDeclaration {

  public ApexPsiMemberDeclarationImpl(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  public ApexPsiMemberDeclarationImpl(@NotNull final T stub, @NotNull final IStubElementType nodeType) {
    super(stub, nodeType);
  }

  @Nullable
  @Override
  public ApexPsiTypeDeclaration getOwner() {
    PsiElement parent = getParentByStub();
    // Only a direct parent that is a type declaration counts; any other parent gives null.
    return parent instanceof ApexPsiTypeDeclaration ? (ApexPsiTypeDeclaration)parent : null;
  }

  @Nullable
  @Override
  public <Owner extends ApexPsiTypeDeclaration> Owner getOwnerOfType(Class<Owner> ownerClass) {
    ApexPsiTypeDeclaration owner = getOwner();
    // isInstance is false for null, so a missing owner and an owner of another kind both give
    // null; the unchecked cast is guarded by this test.
    if (ownerClass.isInstance(owner)) {
      return (Owner)owner;
    }
    return null;
  }
}
