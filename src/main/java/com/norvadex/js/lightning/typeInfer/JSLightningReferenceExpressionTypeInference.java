/*
 * Infers the type of a bare identifier in Lightning JS. A name that resolves to a function
 * parameter is typed as the file's Lightning component. A name that resolves to a variable takes
 * the type inferred from its initializer.
 */
package com.norvadex.js.lightning.typeInfer;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.norvadex.js.lightning.JSLightningReferenceProviderBase;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import lombok.val;

import org.jetbrains.annotations.Nullable;

public class JSLightningReferenceExpressionTypeInference extends JSLightningTypeInferenceBase<JSReferenceExpression> {
    public JSLightningReferenceExpressionTypeInference(JSReferenceExpression psiElement) {
        super(psiElement);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        //Support only simple cases, where reference like `action` resolves to function parameter or variable
        if (getElement().getQualifier() != null || getElement().getParent() instanceof JSCallExpression) {
            return null;
        }
        val resolved = getElement().resolve();
        if (resolved instanceof JSParameter) {
            return JSLightningReferenceProviderBase.getFileLightningComponent(getElement());
        }
        if (resolved instanceof JSVariable) {
            // Inference of the initializer goes back through the provider, so `var c =
            // cmp.find("x")` gets the type of the find call.
            return getInferredTypeOf(((JSVariable) resolved).getInitializer());
        }
        return null;
    }

}
