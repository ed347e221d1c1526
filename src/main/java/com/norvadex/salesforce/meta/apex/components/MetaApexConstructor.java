/*
 * A constructor: a member with a parameter list and nothing more.
 */
package com.norvadex.salesforce.meta.apex.components;

public interface MetaApexConstructor extends MetaApexMethodBase {

}
