/*
 * Adds references from property names in the object literal passed to a Lightning action's
 * setParams call to the parameters of the Apex method behind that action. The provider first
 * checks that the element is the property's name identifier. It then walks up to the call, checks
 * the method name, and infers the type of the call's qualifier. When that type is an async-call
 * model, the property name resolves, ignoring case, to the calling method's parameter, adopted as
 * a PSI element through the adapter manager.
 */
package com.norvadex.js.lightning;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.js.lightning.typeInfer.JSLightningTypeInference;
import com.norvadex.js.lightning.typeInfer.JSLightningTypeInferenceProvider;
import com.norvadex.js.lightning.typeInfer.JSMethodHandlerRegistry;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAsyncCall;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLightningActionSetParamsReferenceProvider extends PsiReferenceProvider {
  /**
   * Compared through the method-handler registry's name comparison, not by plain string equality.
   */
  public static final String SET_PARAMS_FUNCTION_NAME = "setParams";

  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    JSProperty property = PsiTreeUtil.getParentOfType(element, JSProperty.class);
    // Only the name part of a property gets a reference; its value and any other element inside
    // the property are skipped.
    if (property == null || property.getNameIdentifier() != element) {
      return PsiReference.EMPTY_ARRAY;
    }

    // Quotes are removed so that 'recordId' and recordId match the same parameter.
    String text = StringUtil.unquoteString(
        ElementManipulators.getValueText(element)
    );


    // Looked up once, when the reference is built; resolve only reads the captured result and
    // text.
    MetaLightningAsyncCall lightningAsyncCall = findAsyncCallForSetParamsMethod(element);

    // The reference is not soft, so a name that fails to resolve can be reported as unresolved.
    return new PsiReference[]{new PsiReferenceBase<PsiElement>(element, false) {
      @Nullable
      @Override
      public PsiElement resolve() {
        // Any missing step (no async call, no calling method, no matching parameter) gives null.
        // For action.setParams({recordid: x}) against a method whose parameter is named recordId,
        // the case-insensitive match finds that parameter.
        return Optional.ofNullable(lightningAsyncCall)
            .map(MetaLightningAsyncCall::getCallingMethod)
            .flatMap(
                method -> method.getParameters().stream()
                    .filter(param -> StringUtil.equalsIgnoreCase(text, param.getName()))
                    .findFirst()
            )
            .map(parameter -> getAdapterManager().adoptParameter(parameter))
            .orElse(null);
      }

      @NotNull
      @Override
      public Object[] getVariants() {
        // No completion variants come from this reference.
        return new Object[0];
      }

      private ApexPsiMetaAdapterManager getAdapterManager() {
        return ApexPsiMetaAdapterManager.getInstance(getElement().getProject());
      }
    }};
  }

  /**
   * Public and static so that other code can find the async call for an element inside a setParams
   * argument list. Each mapping step that yields null empties the Optional, so the method returns
   * null for a call with no qualifier, a qualifier whose type cannot be inferred, or a type that
   * is not an async call.
   */
  public static MetaLightningAsyncCall findAsyncCallForSetParamsMethod(
      @NotNull PsiElement element) {
    return
        Optional.of(element)
          .map(el -> PsiTreeUtil.getParentOfType(el, JSArgumentList.class))
          .map(JSLightningActionSetParamsReferenceProvider::findReferenceExpressionFor)
          .filter(
              expression -> JSMethodHandlerRegistry.jsMethodNameEquals(SET_PARAMS_FUNCTION_NAME, getFunctionName(expression))
          )
          .map(JSReferenceExpression::getQualifier)
          .map(qualifier -> JSLightningTypeInferenceProvider.getInstance().getTypeInference(qualifier))
          .map(JSLightningTypeInference::getInferredType)
          .map(inferredType -> ObjectUtils.tryCast(inferredType, MetaLightningAsyncCall.class))
          .orElse(null);
  }

  @Nullable
  private static JSReferenceExpression findReferenceExpressionFor(
      @NotNull JSArgumentList argumentList) {

    // Returns null when the enclosing call's callee is not a reference expression, for example a
    // call on a parenthesized function value.
    return
        Optional.of(argumentList)
          .map(list -> PsiTreeUtil.getParentOfType(list, JSCallExpression.class))
          .map(JSCallExpression::getMethodExpression)
          .map(methodExpression -> ObjectUtils.tryCast(methodExpression, JSReferenceExpression.class))
          .orElse(null);
  }

  @NotNull
  private static String getFunctionName(@NotNull JSReferenceExpression expression) {
    PsiElement element = expression.getReferenceNameElement();

    // Returns empty text when the reference has no name element.
    return element == null ? "" : element.getText();
  }
}
