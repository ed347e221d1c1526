package com.norvadex.apex.psi.typeInfer;

import com.norvadex.sf.lang.typeInfer.SFTypeInference;

/**
 * Determines the inferred type of an Apex element and validates it.
 */
public interface ApexTypeInference extends SFTypeInference {}
