/*
 * Gives instanceof expressions a fixed Boolean result type from the primitives manager, whatever
 * value or type is tested, and performs no validation.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexInstanceofExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexInstanceOfExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexInstanceofExpression> {
    public ApexInstanceOfExpressionTypeInferenceImpl(@NotNull ApexInstanceofExpression element) {
        super(element);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        return getPrimitivesManager().BOOLEAN();
    }

    /**
     * Left empty, so this inference never reports an instanceof error.
     */
    @Override
    public void validate() throws SFTypeInferValidationEx {

    }
}
