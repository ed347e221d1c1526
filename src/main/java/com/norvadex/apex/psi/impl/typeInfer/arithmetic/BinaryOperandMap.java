/*
 * Two-level operand table whose fallback for an unknown left operand is a row that maps every
 * right operand to the given invalid handler. putTransitionalMap adds rows where the result type
 * is the left operand's own type.
 */
package com.norvadex.apex.psi.impl.typeInfer.arithmetic;

import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

public class BinaryOperandMap extends TypeMap<TypeMap<ApexTypeInference>> {
  private final InvalidHandler myInvalidHandler;

  public BinaryOperandMap(final InvalidHandler invalidHandler) {
    super(new TypeMap<ApexTypeInference>(invalidHandler));
    myInvalidHandler = invalidHandler;
  }

  /**
   * Same as the three-argument form, but uses the constructor's handler for unlisted right
   * operands.
   */
  protected void putTransitionalMap(final MetaApexType firstOperandAndResult, final List<? extends MetaApexType> validSecondOperands) {
    putTransitionalMap(firstOperandAndResult, validSecondOperands, myInvalidHandler);
  }

  // The result type equals the first operand type for every listed second operand type.
  protected void putTransitionalMap(final MetaApexType firstOperandAndResult, final List<? extends MetaApexType> validSecondOperands,
                                    final InvalidHandler invalidHandler) {
    // Replaces any existing row for this left type; for example, listing Integer for Date makes
    // Date with Integer infer Date.
    put(firstOperandAndResult, new TypeMap<ApexTypeInference>(invalidHandler) {
      {
        put(validSecondOperands, new ValidHandler(firstOperandAndResult));
      }
    });
  }

}
