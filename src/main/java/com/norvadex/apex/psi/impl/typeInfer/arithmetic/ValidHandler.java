/*
 * Success handler for an operand pairing: validation never fails, and the inferred type is the one
 * given at construction.
 */
package com.norvadex.apex.psi.impl.typeInfer.arithmetic;

import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ValidHandler implements ApexTypeInference {
  private final MetaApexType myInferredType;

  public ValidHandler(final MetaApexType inferredType) {
    myInferredType = inferredType;
  }

  @Override
  @Nullable
  public MetaApexType getInferredType() {
    return myInferredType;
  }

  @Override
  public void validate() throws SFTypeInferValidationEx {
  }
}
