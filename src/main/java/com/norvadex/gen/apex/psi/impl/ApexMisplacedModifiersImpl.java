/*
 * PSI node that groups modifiers and annotations found together in one place of the source. An
 * ApexVisitor gets its own callback, other visitors use the default dispatch. Six accessors each
 * filter the same direct children by one kind, so every kind is reported separately.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexAccessModifier;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexMisplacedModifiers;
import com.norvadex.gen.apex.psi.ApexOptionalModifier;
import com.norvadex.gen.apex.psi.ApexSharingModifier;
import com.norvadex.gen.apex.psi.ApexTestmethodModifier;
import com.norvadex.gen.apex.psi.ApexVisitor;
import com.norvadex.gen.apex.psi.ApexWebserviceModifier;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexMisplacedModifiersImpl extends ASTWrapperPsiElement implements ApexMisplacedModifiers {

  public ApexMisplacedModifiersImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final ApexVisitor visitor) {
    visitor.visitMisplacedModifiers(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // The instanceof test keeps generic visitors working through super.accept.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexAccessModifier> getAccessModifierList() {
    // Each list filters direct children independently, so the relative source order between
    // different kinds is lost; walk the children directly if mixed order matters.
    final List<ApexAccessModifier> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexAccessModifier.class);
    return out;
  }

  @Override
  @NotNull
  public List<ApexAnnotation> getAnnotationList() {
    // Annotations nested deeper than a direct child are not found here.
    final List<ApexAnnotation> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexAnnotation.class);
    return out;
  }

  @Override
  @NotNull
  public List<ApexOptionalModifier> getOptionalModifierList() {
    // Returns an empty list, not null, when no such modifier is present.
    final List<ApexOptionalModifier> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexOptionalModifier.class);
    return out;
  }

  @Override
  @NotNull
  public List<ApexSharingModifier> getSharingModifierList() {
    // Same direct-child filter as the other accessors, restricted to sharing modifiers.
    final List<ApexSharingModifier> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexSharingModifier.class);
    return out;
  }

  @Override
  @NotNull
  public List<ApexTestmethodModifier> getTestmethodModifierList() {
    // Same direct-child filter, restricted to test-method modifiers.
    final List<ApexTestmethodModifier> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexTestmethodModifier.class);
    return out;
  }

  @Override
  @NotNull
  public List<ApexWebserviceModifier> getWebserviceModifierList() {
    // Same direct-child filter, restricted to web-service modifiers.
    final List<ApexWebserviceModifier> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexWebserviceModifier.class);
    return out;
  }
}
