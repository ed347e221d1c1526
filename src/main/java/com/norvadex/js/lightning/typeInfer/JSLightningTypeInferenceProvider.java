/*
 * Application service that chooses an inference for a PSI element. Reference expressions and call
 * expressions get their dedicated inference, wrapped in a caching wrapper. Every other element,
 * including null, gets one shared inference that yields no type. As a result, getTypeInference
 * never returns null.
 */
package com.norvadex.js.lightning.typeInfer;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.psi.PsiElement;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLightningTypeInferenceProvider implements SFTypeInferenceProvider<JSLightningTypeInference> {


    public static final JSLightningTypeInference EMPTY_TYPE_INFERENCE = new JSLightningTypeInference() {
        @Nullable
        @Override
        public MetaApexType getInferredType() {
            return null;
        }

        @Override
        public void validate() throws SFTypeInferValidationEx {
            throw new UnsupportedOperationException();
        }
    };


    public static JSLightningTypeInferenceProvider getInstance() {
        return ServiceManager.getService(JSLightningTypeInferenceProvider.class);
    }

    @NotNull
    @Override
    public JSLightningTypeInference getTypeInference(@Nullable PsiElement psiElement) {
        if (psiElement == null) {
            return EMPTY_TYPE_INFERENCE;
        }

        JSLightningTypeInference result = null;
        if (psiElement instanceof JSReferenceExpression) {
            result = new JSLightningReferenceExpressionTypeInference((JSReferenceExpression) psiElement);
        } else if (psiElement instanceof JSCallExpression) {
            result = new JSLightningCallExpressionTypeInference((JSCallExpression) psiElement);
        }
        // Only the dedicated inferences are wrapped for caching; the shared empty inference is
        // returned as it is.
        return result == null ? EMPTY_TYPE_INFERENCE : new JSTypeInferenceCachedWrapper(result, psiElement);
    }
}
