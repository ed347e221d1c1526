/*
 * Holds a field set only by its name, which goes to the parent entity.
 */
package com.norvadex.salesforce.impl.meta;

import org.jetbrains.annotations.NotNull;

/**
 * Bare-bones FieldSet Impl.
 */
public class MetaSObjectFieldSet extends MetaApexEntityImpl<MetaSObjectFieldSet> {


    public MetaSObjectFieldSet(@NotNull String name) {
        super(name);
    }
}
