/*
 * Infers every class object access expression as the primitive TYPE class, whatever it contains,
 * and never reports a validation error.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexClassObjectAccessExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ApexClassObjectAccessTypeInferenceImpl extends ApexTypeInferenceBase<ApexClassObjectAccessExpression> {
    public ApexClassObjectAccessTypeInferenceImpl(ApexClassObjectAccessExpression expression) {
        super(expression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        return getPrimitivesManager().TYPE();
    }

    /**
     * There is nothing to check, since the result does not depend on any operand.
     */
    @Override
    public void validate() throws SFTypeInferValidationEx {
    }
}
