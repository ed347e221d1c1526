/*
 * Qualified type reference node made of one or more type references and an optional template. Most
 * answers come from the list of direct ApexTypeReference children. The last reference stands for
 * the whole name, the ones before it form the qualifier, and their count decides whether the name
 * is qualified. Resolution is delegated to the last reference, and whether the type is an array is
 * read from the enclosing type node.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.ApexPsiType;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexTypeReference;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexQualifiedTypeRefImpl extends ASTWrapperPsiElement implements ApexQualifiedTypeRef {

  public ApexQualifiedTypeRefImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitQualifiedTypeRef(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexTypeReference> getTypeReferenceList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexTypeReference.class);
  }

  @Override
  @Nullable
  public ApexTypeTemplate getTypeTemplate() {
    return PsiTreeUtil.getChildOfType(this, ApexTypeTemplate.class);
  }

  @Override
  @Nullable
  public ApexPsiTypeReference getLastRef() {
    List<ApexTypeReference> refs = getTypeReferenceList();
    // For Outer.Inner the list is [Outer, Inner], so Inner is returned. An empty list yields null.
    return refs.isEmpty() ? null : refs.get(refs.size() - 1);
  }

  @Override
  @Nullable
  public String getQualifier() {
    // The text of every reference left of the last one, joined by dots, e.g. "Outer" for
    // "Outer.Inner".
    List<ApexTypeReference> refs = getTypeReferenceList();
    // A single name such as Account has no qualifier, so this returns null, not an empty string.
    if (refs.size() < 2) return null;
    return StringUtil.join(refs.subList(0, refs.size() - 1), PsiElement::getText, ".");
  }

  @Override
  public boolean isQualified() {
    // Uses the same count test as getQualifier, so isQualified() is true exactly when
    // getQualifier() is non-null.
    return getTypeReferenceList().size() > 1;
  }

  @Override
  public boolean isResolvedToNamespace() {
    ApexPsiTypeReference lastRef = getLastRef();
    // Returns false when there is no reference, or when the last one resolves to nothing or to an
    // element that is not a namespace.
    return lastRef != null && lastRef.resolve() instanceof ApexPsiNamespace;
  }

  @Override
  @Nullable
  public ApexPsiTypeDeclaration resolveType() {
    // The last reference resolves the whole name; its delegate adds the left-hand qualifiers,
    // the type arguments and the array suffix itself.
    ApexPsiTypeReference lastRef = getLastRef();
    // tryCast yields null when the resolved element is a namespace or any other non-type. This
    // keeps the result consistent with isResolvedToNamespace.
    return lastRef == null ? null : ObjectUtils.tryCast(lastRef.resolve(), ApexPsiTypeDeclaration.class);
  }

  @Override
  @NotNull
  public String getRefTextWithoutTemplateParams() {
    // Only the reference texts are joined, so the template child is left out and any spacing
    // around the dots is dropped. For example, Outer . Inner becomes Outer.Inner.
    return StringUtil.join(getTypeReferenceList(), PsiElement::getText, ".");
  }

  @Override
  public boolean isArray() {
    // The brackets of an array type follow this reference inside the enclosing type.
    PsiElement parent = getParent();
    // Returns false whenever the parent is not an ApexPsiType, for example when this reference
    // sits in an extends clause.
    return parent instanceof ApexPsiType && ((ApexPsiType)parent).isArray();
  }

}
