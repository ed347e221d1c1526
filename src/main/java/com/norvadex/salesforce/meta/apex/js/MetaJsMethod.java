/*
 * A member whose owner is narrowed to a JavaScript class, which may be null.
 */
package com.norvadex.salesforce.meta.apex.js;

import com.norvadex.salesforce.meta.apex.components.MetaApexMember;

import org.jetbrains.annotations.Nullable;

public interface MetaJsMethod extends MetaApexMember {
    @Override
    @Nullable
    MetaJsClass getOwner();
}
