/*
 * Suppresses one JavaScript inspection, the bad-expression-statement check, for statements at the
 * top level of Lightning bundle files. The inspection's short name is derived from its class and
 * matched against the tool id. The element must have an enclosing expression statement whose
 * direct parent is the file, and that file must map to a Lightning bundle part type.
 */
package com.norvadex.js;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.sixrr.inspectjs.validity.BadExpressionStatementJSInspection;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFJSInspectionSuppressor implements InspectionSuppressor {

  @Override
  public boolean isSuppressedFor(@NotNull PsiElement element, @NotNull String toolId) {
    boolean badExpressionStatement = toolId
        .equals(InspectionProfileEntry.getShortName(BadExpressionStatementJSInspection.class.getSimpleName()));
    PsiElement expressionStatement = PsiTreeUtil.getParentOfType(element, JSExpressionStatement.class);

    // All three conditions must hold. A statement nested in a function body has a non-file parent,
    // so it is still inspected; a top-level statement in a file that is not a bundle part gets
    // null from the lookup and is also still inspected.
    return badExpressionStatement && Optional.ofNullable(expressionStatement).map(PsiElement::getParent)
        .filter(PsiFile.class::isInstance).map(file -> LightningBundlePartType.get((PsiFile) file)).orElse(null)
        != null;
  }

  @NotNull
  @Override
  public SuppressQuickFix[] getSuppressActions(@Nullable PsiElement element, @NotNull String toolId) {
    // No suppress quick fixes are offered, so users cannot add suppression comments through this
    // suppressor.
    return SuppressQuickFix.EMPTY_ARRAY;
  }
}
