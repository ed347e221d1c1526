/*
 * A field-like attribute that also reports whether it is required.
 */
package com.norvadex.salesforce.meta.apex.components;

public interface MetaDynamicComponentAttribute extends MetaApexField {
    boolean isRequired();
}
