/*
 * Binds the shared type-inference helper to one PSI element. The project the helper needs for its
 * meta managers is taken from that element, so subclasses reach both the element and those
 * managers from a single constructor argument.
 */
package com.norvadex.sf.lang.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.sf.lang.SFPsiTypeDeclaration;
import com.norvadex.sf.lang.SFTypeRef;

import org.jetbrains.annotations.NotNull;

public class SFTypeInferenceBase<T extends PsiElement, AdoptType extends SFPsiTypeDeclaration, AdoptTypeRef extends SFTypeRef> extends SFTypeInferenceHelper<T, AdoptType, AdoptTypeRef> {
  private final T myElement;

  public SFTypeInferenceBase(@NotNull T element, @NotNull SFTypeInferenceProvider typeInferenceProvider, @NotNull SFPsiMetaAdapterManager<AdoptType, AdoptTypeRef> metaAdapterManager) {
    super(typeInferenceProvider, metaAdapterManager, element.getProject());
    myElement = element;
  }

  @NotNull
  protected T getElement() {
    return myElement;
  }

}
