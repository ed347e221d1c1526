/*
 * Result-type table for bitwise operators, looked up as get(left).get(right) like the arithmetic
 * table but built directly on TypeMap. Integer and Long combine, widening to Long, and Boolean
 * combines only with Boolean to give Boolean. Every other pairing, including an unknown left type,
 * resolves to the handler passed to the constructor.
 */
package com.norvadex.apex.psi.impl.typeInfer.arithmetic;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;

import org.jetbrains.annotations.NotNull;

public class BitOperandMap extends TypeMap<TypeMap<ApexTypeInference>> {

  public BitOperandMap(@NotNull final Project project, final InvalidHandler invalidHandler) {
    // Fallback row for left types with no entry; it maps any right operand to the invalid handler.
    super(new BitOperandHandlerMap(invalidHandler));
    final NewPrimitiveMetaManager primitivesManager = NewPrimitiveMetaManager.getInstance(project);

    final ValidHandler integerHandler = new ValidHandler(primitivesManager.INTEGER());
    final ValidHandler longHandler = new ValidHandler(primitivesManager.LONG());
    final ValidHandler booleanHandler = new ValidHandler(primitivesManager.BOOLEAN());
    put(primitivesManager.INTEGER(), new BitOperandHandlerMap(invalidHandler) {
      {
        put(primitivesManager.INTEGER(), integerHandler);
        put(primitivesManager.LONG(), longHandler);
      }
    });
    // Long on the left always yields Long, so Long with Integer and Integer with Long give the
    // same result.
    put(primitivesManager.LONG(), new BitOperandHandlerMap(invalidHandler) {
      {
        put(primitivesManager.INTEGER(), longHandler);
        put(primitivesManager.LONG(), longHandler);
      }
    });
    // Mixing Boolean with Integer or Long falls to the row default and fails.
    put(primitivesManager.BOOLEAN(), new BitOperandHandlerMap(invalidHandler) {
      {
        put(primitivesManager.BOOLEAN(), booleanHandler);
      }
    });
  }

  public static class BitOperandHandlerMap extends TypeMap<ApexTypeInference> {
    public BitOperandHandlerMap(final InvalidHandler invalidHandler) {
      super(invalidHandler);
    }
  }
}
