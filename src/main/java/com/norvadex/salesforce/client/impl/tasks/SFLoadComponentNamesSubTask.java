/*
 * Lists the org's component names for one metadata type. If the type is in the unavailable set, it
 * returns an empty set without calling the org. The constructors differ only in where the client
 * and the set come from: a new client built from credentials, the project's unavailable-types
 * manager, or both passed in directly.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFNotAvailableMetaTypesManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SFLoadComponentNamesSubTask {
  private final SFMetaComponentType myType;
  private final SFClientApi myClientApi;
  /**
   * Stored by reference and checked when run is called, not at construction.
   */
  private final Set<SFMetaComponentType> myNotAvailableTypes;

  public SFLoadComponentNamesSubTask(SFCredentialsService credentialsService, SFMetaComponentType type, Set<SFMetaComponentType> notAvailableTypes) {
    this(new SFClientApi(credentialsService), type, notAvailableTypes);
  }

  public SFLoadComponentNamesSubTask(Project project, SFClientApi clientApi, SFMetaComponentType type) {
    this(clientApi, type, SFNotAvailableMetaTypesManager.getInstance(project).getUnavailableTypes());
  }

  public SFLoadComponentNamesSubTask(SFClientApi clientApi, SFMetaComponentType type, Set<SFMetaComponentType> notAvailableTypes) {
    myType = type;
    myClientApi = clientApi;
    myNotAvailableTypes = notAvailableTypes;
  }

  @NotNull
  public Set<String> run() throws SFException {
    try {
      // Names are copied into a new HashSet, which collapses duplicates; an unavailable type
      // returns an immutable empty set instead. Connection errors are wrapped in
      // SFConnectionException.
      return myNotAvailableTypes.contains(myType) ? Collections.<String>emptySet() : new HashSet<String>(myClientApi.getTypeNames(myType));
    } catch (ConnectionException e) {
      throw new SFConnectionException(e);
    }
  }
}
