/*
 * Three-valued setting, returned by MetaApexType.getNamespaceQualification, for required,
 * forbidden or optional qualification.
 */
package com.norvadex.salesforce.meta.apex;

public enum MetaApexNamespaceQualification {
  REQUIRED,
  FORBIDDEN,
  OPTIONAL;
}
