package com.norvadex.sf.lang.typeInfer;

import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.Nullable;

/**
 * Infers and validates the type of one element; a null type means inference failed, not an error.
 */
public interface SFTypeInference {
  /**
   * @return the inferred type for the element or null if the type cannot be inferred
   */
  @Nullable
  MetaApexType getInferredType();

  /**
   * @throws SFTypeInferValidationEx if there are any issues with the element
   */
  void validate() throws SFTypeInferValidationEx;
}
