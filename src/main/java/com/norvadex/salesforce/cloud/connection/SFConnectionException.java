/*
 * Wraps a ConnectionException, prefixing its toString text with "Connection failed: " and keeping
 * it as the cause.
 */
package com.norvadex.salesforce.cloud.connection;

import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

public class SFConnectionException extends SFException {
   public SFConnectionException(ConnectionException cause) {
      super("Connection failed: " + cause.toString(), cause);
   }
}
