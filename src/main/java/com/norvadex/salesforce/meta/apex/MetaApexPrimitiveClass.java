/*
 * Subtype of MetaApexClass that adds no members, so primitive classes are told apart by type
 * alone.
 */
package com.norvadex.salesforce.meta.apex;

public interface MetaApexPrimitiveClass extends MetaApexClass {
}
