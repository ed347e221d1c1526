/*
 * Infers and validates an additive expression by choosing an implementation from its operator
 * token and delegating to it. A plus token selects the plus inference, which also handles string
 * concatenation, and a minus token selects the minus inference. With neither token the type is
 * null and validation passes silently.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexAdditiveExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ApexAdditiveExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexAdditiveExpression> {

  public ApexAdditiveExpressionTypeInferenceImpl(final ApexAdditiveExpression element) {
    super(element);
  }

  @Override
  @Nullable
  public MetaApexType getInferredType() {
    final ApexTypeInference operationTypeInference = getOperationTypeInference();
    return operationTypeInference == null ? null : operationTypeInference.getInferredType();
  }

  @Override
  public void validate() throws SFTypeInferValidationEx {
    final ApexTypeInference operationTypeInference = getOperationTypeInference();
    if (operationTypeInference != null) {
      operationTypeInference.validate();
    }
  }

  /**
   * Builds a fresh delegate on every call, so inference and validation each construct their own;
   * plus is tested before minus.
   */
  private ApexTypeInference getOperationTypeInference() {
    ApexAdditiveExpression element = getElement();
    if (element.getOpPlus() != null) {
      return new ApexAdditivePlusExpressionTypeInferenceImpl(element);
    } else if (element.getOpMinus() != null) {
      return new ApexAdditiveMinusExpressionTypeInferenceImpl(element);
    }
    return null;
  }
}
