/*
 * A method: a parameterised member with a return type both resolved and as text, plus a check
 * whether another method is compatible for overriding.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaTypedElement;

import org.jetbrains.annotations.NotNull;

public interface MetaApexMethod extends MetaApexMethodBase, MetaTypedElement {
    MetaApexType getReturnType();

    String getReturnTypeString();

    boolean isCompatibleForOverriding(@NotNull MetaApexMethod otherMethod);
}
