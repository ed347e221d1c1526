package com.norvadex.apex.ide.testFramework;

import com.norvadex.salesforce.util.SFException;

/**
 * The org's answer to a run-tests request could not be understood; the message holds the answer.
 */
public class SFRunTestException extends SFException {
  /**
   * Keeps only the message, with no cause.
   */
  public SFRunTestException(String message) {
    super(message);
  }
}
