/*
 * Builds the result-type table for binary arithmetic on the four numeric primitives, keyed first
 * by the left operand type and then by the right. A lookup is get(left).get(right), which gives a
 * handler: its inferred type is the result, and its validate either passes or throws. The result
 * is always the wider of the two operands in the order Integer, Long, Double, Decimal. For
 * example, Long with Double picks the Double handler, and Double with Decimal picks the Decimal
 * handler.
 */
package com.norvadex.apex.psi.impl.typeInfer.arithmetic;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.NotNull;

public class ArithmeticOperandMap extends BinaryOperandMap {

  /**
   * Shared failure handler for any right operand missing from a row; it infers no type and its
   * validate always throws.
   */
  private static final InvalidHandler ourInvalidArithmeticHandler = new InvalidHandler() {
    @Override
    public void validate() throws SFTypeInferValidationEx {
      throw new SFTypeInferValidationEx("Arithmetic expressions must use numeric arguments");
    }
  };

  /**
   * Uses the numeric-arguments failure as the fallback for left operand types that have no row.
   */
  public ArithmeticOperandMap(@NotNull final Project project) {
    this(ourInvalidArithmeticHandler, project);
  }

  public ArithmeticOperandMap(final InvalidHandler invalidHandler, @NotNull final Project project) {
    super(invalidHandler);
    final NewPrimitiveMetaManager primitivesManager = NewPrimitiveMetaManager.getInstance(project);

    // One handler per result type, reused across rows, since each handler holds only its type.
    final ValidHandler integerHandler = new ValidHandler(primitivesManager.INTEGER());
    final ValidHandler longHandler = new ValidHandler(primitivesManager.LONG());
    final ValidHandler doubleHandler = new ValidHandler(primitivesManager.DOUBLE());
    final ValidHandler decimalHandler = new ValidHandler(primitivesManager.DECIMAL());
    put(primitivesManager.INTEGER(), new Type2ArithmeticHandlerMap() {
      {
        put(primitivesManager.INTEGER(), integerHandler);
        put(primitivesManager.LONG(), longHandler);
        put(primitivesManager.DOUBLE(), doubleHandler);
        put(primitivesManager.DECIMAL(), decimalHandler);
      }
    });
    put(primitivesManager.LONG(), new Type2ArithmeticHandlerMap() {
      {
        put(primitivesManager.INTEGER(), longHandler);
        put(primitivesManager.LONG(), longHandler);
        put(primitivesManager.DOUBLE(), doubleHandler);
        put(primitivesManager.DECIMAL(), decimalHandler);
      }
    });
    put(primitivesManager.DOUBLE(), new Type2ArithmeticHandlerMap() {
      {
        put(primitivesManager.INTEGER(), doubleHandler);
        put(primitivesManager.LONG(), doubleHandler);
        put(primitivesManager.DOUBLE(), doubleHandler);
        put(primitivesManager.DECIMAL(), decimalHandler);
      }
    });
    put(primitivesManager.DECIMAL(), new Type2ArithmeticHandlerMap() {
      {
        put(primitivesManager.INTEGER(), decimalHandler);
        put(primitivesManager.LONG(), decimalHandler);
        put(primitivesManager.DOUBLE(), decimalHandler);
        put(primitivesManager.DECIMAL(), decimalHandler);
      }
    });
  }

  /**
   * Row type whose default is always the static numeric-arguments handler, so an unknown right
   * operand fails with that message even when the constructor was given a different handler.
   */
  private static class Type2ArithmeticHandlerMap extends TypeMap<ApexTypeInference> {
    public Type2ArithmeticHandlerMap() {
      super(ourInvalidArithmeticHandler);
    }
  }
}
