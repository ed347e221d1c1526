/*
 * Infers and validates a binary minus expression through a helper that looks up the result type in
 * an operand table. The expression passes its operands through getExpressionList, and it also acts
 * as the BinaryOperandProvider for the helper that createHelper builds. MinusHelper starts from
 * the numeric widening table and adds rows where a Date, Time or Datetime on the left keeps its
 * own type, so Date minus Integer infers Date. Any other pairing resolves to a handler whose
 * validate throws the error matching the left operand.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceBase;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.ArithmeticOperandMap;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.InvalidHandler;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexAdditiveExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexAdditiveMinusExpressionTypeInferenceImpl
  extends ApexArithmeticExpressionTypeInferenceBase<ApexAdditiveExpression> {

  public ApexAdditiveMinusExpressionTypeInferenceImpl(final ApexAdditiveExpression expression) {
    super(expression);
  }

  @Override
  protected List<ApexExpression> getExpressionList() {
    return getElement().getExpressionList();
  }

  @Override
  protected ApexArithmeticExpressionTypeInferenceHelper createHelper() {
    // Passes this instance as the operand provider so the helper can read both operand types.
    return new MinusHelper(getProject(), this);
  }

  public static class MinusHelper extends ApexArithmeticExpressionTypeInferenceHelper {
    private final ArithmeticOperandMap myOperandMap;

    public MinusHelper(@NotNull final Project project, final BinaryOperandProvider operandProvider) {
      super(project, operandProvider);
      final PrimitiveMetaManager primitivesManager = getPrimitivesManager();
      // Instance initializer of an anonymous subclass; it runs after the numeric rows are built,
      // and its three rows use left types that have no numeric row, so nothing is overwritten.
      myOperandMap = new ArithmeticOperandMap(project) {
        {
          // Date on the left accepts only Integer or Long on the right; for example, Date minus
          // Decimal fails with the Date message instead of the generic numeric one.
          putTransitionalMap(primitivesManager.DATE(),
                             Arrays.asList(new MetaApexClass[]{primitivesManager.INTEGER(), primitivesManager.LONG()}),
                             new InvalidHandler() {
                               @Override
                               public void validate() throws SFTypeInferValidationEx {
                                 throw new SFTypeInferValidationEx(
                                   "Date arithmetic expressions must use Integer or Long arguments");
                               }
                             });
          putTransitionalMap(primitivesManager.TIME(),
                             Arrays.asList(new MetaApexClass[]{primitivesManager.INTEGER(), primitivesManager.LONG()}),
                             new InvalidHandler() {
                               @Override
                               public void validate() throws SFTypeInferValidationEx {
                                 throw new SFTypeInferValidationEx(
                                   "Time arithmetic expressions must use Integer or Long arguments");
                               }
                             });
          // Datetime accepts Integer, Decimal or Double but not Long, so Datetime minus Long fails
          // with the date/time message.
          putTransitionalMap(primitivesManager.DATETIME(),
                             Arrays.asList(new MetaApexClass[]{primitivesManager.INTEGER(), primitivesManager.DECIMAL(),
                               primitivesManager.DOUBLE()}),
                             new InvalidHandler() {
                               @Override
                               public void validate() throws SFTypeInferValidationEx {
                                 throw new SFTypeInferValidationEx(
                                   "Date/time arithmetic expressions must use Integer, Decimal or Double arguments");
                               }
                             });
        }
      };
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
          throw new SFTypeInferValidationEx("Arithmetic expressions must use numeric arguments.");
        }
      };
    }

    @Override
    protected ArithmeticOperandMap getOperandMap() {
      return myOperandMap;
    }
  }

}
