/*
 * Stub-based modifier list that sorts its children by kind into six lists, each non-null and empty
 * when no modifier of that kind is present. Classes, methods, fields and other declarations here
 * reach their modifiers through this node.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.ApexPsiModifierList;
import com.norvadex.apex.stubs.impl.ApexModifierListStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexModifierList extends ApexPsiModifierList, StubBasedPsiElement<ApexModifierListStub> {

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
