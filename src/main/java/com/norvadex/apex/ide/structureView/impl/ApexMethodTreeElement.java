/*
 * Shows a method as a structure view leaf whose text is built by ApexPsiFormatUtil; the inherited
 * flag is handed to the base class.
 */
package com.norvadex.apex.ide.structureView.impl;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.psi.util.PsiFormatUtilBase;
import com.norvadex.apex.ide.util.ApexPsiFormatUtil;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Structure view node for a method or constructor: "name(ParamType, ...) : ReturnType". It has no children.
 */
public class ApexMethodTreeElement extends ApexTypeTreeElementBase<ApexMethodDeclaration> {
  public ApexMethodTreeElement(@NotNull ApexMethodDeclaration method, boolean inherited) {
    super(inherited, method);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    // Methods are leaves of the tree.
    return Collections.emptyList();
  }

  @Override
  public String getPresentableText() {
    // A null element yields null text rather than a failed format call.
    final ApexMethodDeclaration method = getElement();
    // SHOW_NAME and SHOW_PARAMETERS give "name(ParamType, ...)", and SHOW_TYPE with TYPE_AFTER
    // appends the return type after them.
    return method == null ? null : ApexPsiFormatUtil.formatMethod(method,
        PsiFormatUtilBase.SHOW_NAME | PsiFormatUtilBase.SHOW_PARAMETERS | PsiFormatUtilBase.SHOW_TYPE | PsiFormatUtilBase.TYPE_AFTER);
  }
}
