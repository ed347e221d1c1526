/*
 * Records which standalone component types the org does not offer. run asks the org for its
 * available type names and adds every standalone component type whose name is absent to the
 * notAvailableTypes set. That set belongs to the caller, or comes from the project's
 * SFNotAvailableMetaTypesManager.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFNotAvailableMetaTypesManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.util.List;
import java.util.Set;

public class SFLoadNotAvailableInOrgTypesSubTask {

  private final SFClientApi myClientApi;
  private final Set<SFMetaComponentType> myNotAvailableTypes;

  public SFLoadNotAvailableInOrgTypesSubTask(SFCredentialsService credentialsService, Set<SFMetaComponentType> notAvailableTypes) {
    this(new SFClientApi(credentialsService), notAvailableTypes);
  }

  public SFLoadNotAvailableInOrgTypesSubTask(Project project, SFClientApi clientApi) {
    // run adds to the set returned by getUnavailableTypes itself.
    this(clientApi, SFNotAvailableMetaTypesManager.getInstance(project).getUnavailableTypes());
  }

  public SFLoadNotAvailableInOrgTypesSubTask(SFClientApi clientApi, Set<SFMetaComponentType> notAvailableTypes) {
    myClientApi = clientApi;
    myNotAvailableTypes = notAvailableTypes;
  }

  public void run() throws SFException {
     try {
      List<String> available = myClientApi.getTypesAvailableInOrg();
      // Names are matched exactly with List.contains. The set is only added to, so a type recorded
      // on an earlier run stays recorded after it becomes available.
      myNotAvailableTypes.addAll(ContainerUtil.findAll(SFMetaComponentType.getStandaloneComponents(), type -> !available.contains(type.getName())));
    } catch (ConnectionException e) {
      throw new SFException(e);
    }
  }
}
