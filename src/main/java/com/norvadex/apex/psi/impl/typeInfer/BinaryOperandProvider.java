/*
 * Supplies the inferred types of a binary expression's two operands; either may be null.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.Nullable;

public interface BinaryOperandProvider {
    @Nullable
    MetaApexType getLeftExpression();

    @Nullable
    MetaApexType getRightExpression();
}
