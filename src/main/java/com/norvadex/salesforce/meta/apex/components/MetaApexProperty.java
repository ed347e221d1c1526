/*
 * A field that also reports bean-property, write-only and read-only flags.
 */
package com.norvadex.salesforce.meta.apex.components;

public interface MetaApexProperty extends MetaApexField {
    boolean isBeanProperty();
    boolean isWriteOnly();
    boolean isReadOnly();
}
