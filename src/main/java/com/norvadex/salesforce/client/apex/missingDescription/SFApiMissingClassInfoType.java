/*
 * Names the two property accessor checks that probe classes are generated and compiled for.
 */
package com.norvadex.salesforce.client.apex.missingDescription;

public enum SFApiMissingClassInfoType {
  PROPERTY_WRITABLE, PROPERTY_READABLE
}
