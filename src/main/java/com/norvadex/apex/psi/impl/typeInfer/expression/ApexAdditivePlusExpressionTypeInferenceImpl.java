/*
 * Extends the minus inference so that plus also covers string concatenation. PlusHelper inherits
 * the same operand table, including the Date, Time and Datetime rows. It checks first whether
 * either operand type is String; if so the result is String, and otherwise the table lookup
 * decides. Its null-case handler likewise lets validation pass when a String operand is present.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.ValidHandler;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexAdditiveExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexAdditivePlusExpressionTypeInferenceImpl extends ApexAdditiveMinusExpressionTypeInferenceImpl {

  public ApexAdditivePlusExpressionTypeInferenceImpl(final ApexAdditiveExpression expression) {
    super(expression);
  }

  @Override
  protected List<ApexExpression> getExpressionList() {
    return getElement().getExpressionList();
  }

  @Override
  protected ApexArithmeticExpressionTypeInferenceHelper createHelper() {
    return new PlusHelper(getProject(), this);
  }

  public static class PlusHelper extends MinusHelper {
    /**
     * Field initializers run only after the superclass constructors return, so this handler is not
     * yet set while those constructors run.
     */
    private final ValidHandler STRING_HANDLER = new ValidHandler(getPrimitivesManager().STRING());

    public PlusHelper(@NotNull final Project project, final BinaryOperandProvider operandProvider) {
      super(project, operandProvider);
    }

    @Override
    protected ApexTypeInference getNullHandler() {
      return new ApexTypeInference() {
        @Override
        @Nullable
        public MetaApexType getInferredType() {
          return null;
        }

        @Override
        public void validate() throws SFTypeInferValidationEx {
          // Passes when either operand is a String, so concatenation is accepted in the case
          // handed to this handler; otherwise it fails the same way as the minus version.
          if (!isStringExpression()) {
            throw new SFTypeInferValidationEx("Arithmetic expressions must use numeric arguments.");
          }
        }
      };
    }

    // String concatenation: either operand being a String makes the whole expression a String.
    private boolean isStringExpression() {
      // Reads both operand types from the provider rather than from the method arguments, and
      // compares them to the String type by reference.
      final MetaApexType firstOperandType = getOperandProvider().getLeftExpression();
      final MetaApexType secondOperandType = getOperandProvider().getRightExpression();
      final MetaApexType stringType = STRING_HANDLER.getInferredType();
      return firstOperandType == stringType || secondOperandType == stringType;
    }

    @Override
    protected ApexTypeInference getOperandCombinationHandler(@NotNull final MetaApexType firstOperandType,
                                                             @NotNull final MetaApexType secondOperandType) {
      // For example, String with Integer returns the String handler, while Integer with Long falls
      // through to the table and gives Long.
      return isStringExpression() ? STRING_HANDLER : super.getOperandCombinationHandler(firstOperandType, secondOperandType);
    }
  }
}
