/*
 * Marks Lightning JS inferences as part of the shared SF type-inference contract.
 */
package com.norvadex.js.lightning.typeInfer;

import com.norvadex.sf.lang.typeInfer.SFTypeInference;

public interface JSLightningTypeInference extends SFTypeInference {
}
