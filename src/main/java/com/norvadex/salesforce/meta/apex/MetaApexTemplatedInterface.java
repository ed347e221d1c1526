/*
 * Adds template support to the interface model, with the self-type bound so bound instances stay
 * interfaces.
 */
package com.norvadex.salesforce.meta.apex;

public interface MetaApexTemplatedInterface extends MetaApexInterface, MetaApexTemplatedType<MetaApexTemplatedInterface> {

}
