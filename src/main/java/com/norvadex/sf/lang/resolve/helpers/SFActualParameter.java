/*
 * Wraps the possibly null Apex type of one call argument, which MethodResolveResult reads through
 * getType to check assignability and to sum type distances against formal parameters.
 */
package com.norvadex.sf.lang.resolve.helpers;

import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Actual parameter, that encapsulates type of actual parameter.
 */
public class SFActualParameter {

    private final MetaApexType myType;

    public SFActualParameter(@Nullable final MetaApexType type) {
        myType = type;
    }

    @Nullable
    public MetaApexType getType() {
        return myType;
    }

    @Override
    public String toString() {
        // A null type prints as "type = null;" because the null from orElse is concatenated as
        // text.
        return "type = " + Optional.ofNullable(getType())
                .map(MetaApexType::getName)
                .orElse(null) + ";";
    }
}
