/*
 * A field for a tag that carries an id, with a name that may be null, a type narrowed to a
 * Lightning component that may be null, and the tag's offset.
 */
package com.norvadex.salesforce.meta.apex.lightning;

import com.norvadex.salesforce.meta.apex.components.MetaApexField;

import org.jetbrains.annotations.Nullable;

public interface MetaLightningTagWithId extends MetaApexField {
    @Override
    @Nullable String getName();

    @Override
    @Nullable MetaLightningComponent getType();

    int getOffset();
}
