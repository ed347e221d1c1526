/*
 * Describes a typed parameter element that also reports whether it takes variable arguments.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.norvadex.salesforce.meta.apex.MetaTypedElement;

public interface MetaApexParameter extends MetaTypedElement {
    @SuppressWarnings("SpellCheckingInspection")
    boolean isVarArg();
}
