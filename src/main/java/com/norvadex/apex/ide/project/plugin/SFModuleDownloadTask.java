/*
 * Downloads a module's whole component set from the server as a progress task whose output goes to
 * a tool window. run looks up the module's component set manager, builds a whole-project download
 * sub-task from that manager's model, registers and runs it, then stores the result and its
 * updated file group. getUpdatedFiles and getErrors read those stored values, so they are
 * meaningful only after run has stored them. If the module has no manager, run returns without
 * storing anything.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vcs.update.FileGroup;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.SFDownloadWholeProjectSubTask;
import com.norvadex.apex.ide.project.SFModuleComponentSetManager;
import com.norvadex.apex.ide.util.SFToolWindowOutputUITask;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadSourcesResult;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.util.SFException;

import java.util.List;

public class SFModuleDownloadTask extends SFToolWindowOutputUITask {

  private static final String RETRIEVE_ACTION_NAME = ApexBundle.getText("retrieve.operation.name");
  /**
   * The title is the localized action name followed by " module".
   */
  private static final String RETRIEVE_TASK_TITLE = RETRIEVE_ACTION_NAME + " module";

  private final Module myModule;

  /**
   * Both fields are written only by run and stay null until it stores a result.
   */
  private FileGroup myUpdatedFiles;
  private SFDownloadSourcesResult myRetrieveResult;

  public SFModuleDownloadTask(final Module module) {
    super(module.getProject(), RETRIEVE_TASK_TITLE, true);

    myModule = module;
  }

  public FileGroup getUpdatedFiles() {
    return myUpdatedFiles;
  }

  @Override
  protected void run(final ProgressIndicator indicator) throws SFException {
    SFModuleComponentSetManager csManager = SFModuleComponentSetManager.getInstance(myModule);
    if (csManager == null) {
      return;
    }
    // The sub-task is registered with this task before it runs, and it uses the same indicator;
    // its result supplies both the updated files and the errors.
    myRetrieveResult =
        registerSubTask(
                new SFDownloadWholeProjectSubTask(myModule, csManager.getModel()))
            .run(indicator);

    myUpdatedFiles = myRetrieveResult.getUpdatedFiles();
  }

  @Override
  protected List<ApexCompilationError> getErrors() {
    return myRetrieveResult.getErrors();
  }

  @Override
  protected String getActionName() {
    return RETRIEVE_ACTION_NAME;
  }
}
