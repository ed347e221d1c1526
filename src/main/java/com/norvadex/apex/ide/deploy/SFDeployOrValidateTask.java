/*
 * Deploys or validates a module's selected files and deletions as a DeployTask. The constructor
 * packs the files and deletions into a SelectionDeployHelper, and doPerform hands the helper's
 * result back to the base class. The caller's action name is reused both as the task's action name
 * and inside the failure message.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.vcs.checkin.DeletionDescriptor;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.util.SFException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class SFDeployOrValidateTask extends DeployTask {

  private final SelectionDeployHelper myDeployHelper;
  /**
   * Passed to the helper as its checkOnly argument; like myRollbackOnError it is fixed at
   * construction, so one task instance always runs in a single mode.
   */
  private final boolean myCheckOnly;
  private final boolean myRollbackOnError;
  private final String myActionName;

  public SFDeployOrValidateTask(@NotNull Module module,
                                @NotNull List<VirtualFile> selectedFiles,
                                @NotNull List<DeletionDescriptor> deletions,
                                @NotNull @Nls String actionName,
                                @NotNull @Nls String taskTitle,
                                boolean checkOnly,
                                boolean rollbackOnError) {
    super(taskTitle, module.getProject());

    myDeployHelper = new SelectionDeployHelper(module, selectedFiles, deletions);
    myCheckOnly = checkOnly;
    myRollbackOnError = rollbackOnError;

    myActionName = actionName;
  }

  @Override
  protected String getActionName() {
    return myActionName;
  }

  @Override
  protected ApexDeployResult doPerform(@NotNull ProgressIndicator indicator) throws SFException {
    // An SFException from the helper is not caught here and leaves doPerform for the base class to
    // handle.
    return myDeployHelper.deploy(indicator, myCheckOnly, myRollbackOnError);
  }

  @Override
  protected String getFailMessage(@NotNull @Nls String severityMessage) {
    // The message key receives two arguments, the action name first and then the severity text.
    return ApexBundle.getText("deploy.or.validate.action.fail.message", getActionName(), severityMessage);
  }
}
