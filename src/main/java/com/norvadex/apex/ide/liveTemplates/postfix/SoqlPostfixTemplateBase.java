/*
 * Shared base for the SOQL postfix templates. It offers them only on reference expressions that
 * resolve to an SObject, and it expands them into a bracketed SELECT query with $fields$ and
 * $expr$ variables. Each subclass must define the fields variable in setVariables.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class SoqlPostfixTemplateBase extends StringBasedPostfixTemplate {

  public SoqlPostfixTemplateBase (@NotNull String name, @NotNull String example) {
    super(name, example, ApexPostfixTemplateSelector.getReferenceSelector(element -> {
      ApexReferenceExpression referenceExpression = ObjectUtils.tryCast(element, ApexReferenceExpression.class);
      // If resolve() returns nothing, the instanceof check is false and the template is not
      // offered.
      return referenceExpression != null &&
          referenceExpression.getEntityReference().resolve() instanceof ApexPsiSObject;
    }));
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    return "[SELECT $fields$ FROM $expr$]";
  }

  @Override
  protected boolean shouldRemoveParent() {
    return false;
  }
}
