/*
 * Exception for invalid user info, carrying a caller-supplied message.
 */
package com.norvadex.salesforce.client.impl;

import com.norvadex.salesforce.util.SFException;

public class SFInvalidUserInfoException extends SFException {
  public SFInvalidUserInfoException(String message) {
    super(message);
  }
}
