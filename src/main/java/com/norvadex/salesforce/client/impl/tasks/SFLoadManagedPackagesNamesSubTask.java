/*
 * Fetches the names of the packages installed in the org and wraps connection failures as
 * SFConnectionException.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SFLoadManagedPackagesNamesSubTask {

  private final SFClientApi myClientApi;

  public SFLoadManagedPackagesNamesSubTask(SFCredentialsService credentialsService) {
    this(new SFClientApi(credentialsService));
  }

  public SFLoadManagedPackagesNamesSubTask(SFClientApi clientApi) {
    myClientApi = clientApi;
  }

  @NotNull
  public Set<String> run() throws SFException {
    try {
      // The names are put into a new HashSet, so duplicates collapse and the caller receives a set
      // it can modify.
      return new HashSet<>(myClientApi.getTypeNames(SFMetaComponentType.INSTALLED_PACKAGE));
    } catch (ConnectionException e) {
      throw new SFConnectionException(e);
    }
  }
}
