/*
 * SFException for log-data errors, built from a message and optionally a cause, both passed
 * straight to the superclass.
 */
package com.norvadex.apex.ide.logs;

import com.norvadex.salesforce.util.SFException;

public class SFUnknownLogDataException extends SFException {
  public SFUnknownLogDataException(String message) {
    super(message);
  }

  public SFUnknownLogDataException(String defaultMessage, Throwable cause) {
    super(defaultMessage, cause);
  }
}
