/*
 * Checks the given credentials by building a client from them and connecting, rethrowing
 * connection failures as SFConnectionException.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

public class SFTestConnectionTask {

  private final SFCredentialsService myCredentialsService;

  public SFTestConnectionTask(SFCredentialsService credentialsService) {
    myCredentialsService = credentialsService;
  }

  public void run() throws SFException {
    try {
      // A new client is built from the credentials each run instead of using the project-wide
      // instance.
      SFClientApi client = new SFClientApi(myCredentialsService);
      client.connect();
    } catch (ConnectionException e) {
      throw new SFConnectionException(e);
    }
  }
}
