/*
 * Computes the type returned by one JS meta method call, from the callee's Lightning type and the
 * call's arguments.
 */
package com.norvadex.js.lightning.typeInfer;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.norvadex.salesforce.meta.apex.MetaApexType;

public interface JSMethodHandler {
    MetaApexType getInferredType(MetaApexType lightningType, JSArgumentList argumentList);
}
