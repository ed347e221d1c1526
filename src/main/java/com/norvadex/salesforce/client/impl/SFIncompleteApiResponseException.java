/*
 * Thrown for an incomplete client API response, always with one fixed message.
 */
package com.norvadex.salesforce.client.impl;

import com.norvadex.salesforce.util.SFException;

public class SFIncompleteApiResponseException extends SFException {
  public SFIncompleteApiResponseException() {
    super("Incomplete client API response");
  }
}
