package com.norvadex.soql.typeInfer;

import com.norvadex.sf.lang.typeInfer.SFTypeInference;

/**
 * Determine the inferred type of expressions based on the surrounding context within a soql query.
 */
public interface SoqlTypeInference extends SFTypeInference {}
