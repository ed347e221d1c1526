/*
 * Resolves string literals passed to a find call in Lightning JavaScript to the tags that carry an
 * id in the owning component or application. It plugs into the shared Lightning reference provider
 * base with an empty prefix, so the whole literal is the id. It supplies the context check, the
 * variants owner, the variants and the message keys. It offers no quick fix.
 */
package com.norvadex.js.lightning;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiQualifiedReference;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiAbstractLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningTagWithId;
import com.norvadex.js.lightning.typeInfer.JSMethodHandlerRegistry;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;

import java.util.Collection;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLightningAuraIdReferenceProvider
    extends JSLightningReferenceProviderBase<ApexPsiAbstractLightningComponent, ApexPsiLightningTagWithId> {
  public JSLightningAuraIdReferenceProvider() {
    super("");
  }

  @Override
  protected boolean isValidContext(@NotNull JSLiteralExpression jsLiteralExpression) {
    // For component.find("header"), the literal's parent is the argument list, the method name is
    // find, and the context is valid. When the literal is not inside a call, the chain returns
    // false.
    return Optional.of(jsLiteralExpression)
        .map(JSLiteralExpression::getParent)
        .map(JSUtils::getMethodNameIfInsideCall)
        .map(PsiQualifiedReference::getReferenceName)
        .map(methodName -> JSMethodHandlerRegistry.jsMethodNameEquals(methodName, "find"))
        .orElse(false);
  }

  @Override
  protected ApexPsiAbstractLightningComponent getPsiVariantsOwner(Project project, MetaAbstractLightningComponent component) {
    // The metadata component or application is adopted into its PSI form, which lists the tags
    // that carry an id.
    return ApexPsiMetaAdapterManager.getInstance(project).adoptLightningComponentOrApplication(component);
  }

  @Nullable
  @Override
  protected Collection<ApexPsiLightningTagWithId> getVariants(Project project, ApexPsiAbstractLightningComponent variantsOwner) {
    return variantsOwner.getTagsWithId();
  }

  @Override
  protected LocalQuickFix createQuickFix(PsiElement refElement, ApexPsiAbstractLightningComponent variantsOwner, String attributeName) {
    // Returning null means an unknown id is reported without any quick fix.
    return null;
  }

  @Override
  protected String getNameNotFoundMessagePattern() {
    return "JSLightningAuraIdReferenceProvider.id.doesnt.exist";
  }

  @Override
  protected String getWrongNameMessagePattern() {
    return "JSLightningAuraIdReferenceProvider.wrong.id";
  }
}
