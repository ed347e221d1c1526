/*
 * Base for failure handlers: it always infers no type, and each subclass supplies a validate that
 * throws the matching error.
 */
package com.norvadex.apex.psi.impl.typeInfer.arithmetic;

import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.Nullable;

public abstract class InvalidHandler implements ApexTypeInference {

  @Override
  @Nullable
  public MetaApexType getInferredType() {
    return null;
  }

}
