/*
 * Node that groups modifier children by kind into six lists, each possibly empty. The lists cover
 * access, annotation, optional, sharing, testmethod and webservice modifiers, the same six that
 * ApexModifierList exposes.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexMisplacedModifiers extends PsiElement {

  @NotNull
  List<ApexAccessModifier> getAccessModifierList();

  @NotNull
  List<ApexAnnotation> getAnnotationList();

  @NotNull
  List<ApexOptionalModifier> getOptionalModifierList();

  @NotNull
  List<ApexSharingModifier> getSharingModifierList();

  @NotNull
  List<ApexTestmethodModifier> getTestmethodModifierList();

  @NotNull
  List<ApexWebserviceModifier> getWebserviceModifierList();

}
