/*
 * Adds template support to the class model and binds the self-type to MetaApexTemplatedClass, so
 * bound instances are classes.
 */
package com.norvadex.salesforce.meta.apex;

public interface MetaApexTemplatedClass extends MetaApexClass, MetaApexTemplatedType<MetaApexTemplatedClass> {
}
