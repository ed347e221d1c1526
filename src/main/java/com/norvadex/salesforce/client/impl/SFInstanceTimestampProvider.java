/*
 * Yields an SObject's last-modified time; -1 marks an undefined time, tested by
 * isNotDefinedTimestamp.
 */
package com.norvadex.salesforce.client.impl;

import com.sforce.soap.tooling.sobject.SObject;

public interface SFInstanceTimestampProvider {
  long NOT_DEFINED_TIMESTAMP = -1L;

  long getLastModifiedDate(SObject instance);

  static boolean isNotDefinedTimestamp(long timestamp) {
    return NOT_DEFINED_TIMESTAMP == timestamp;
  }
}
