/*
 * Deploys one fixed set of files to several Salesforce accounts in turn and writes progress and
 * results to the tool window output, grouped per account. run loops over the accounts, builds a
 * fresh deploy service and SelectionDeployHelper for each, and reports each result at once.
 * myCurrentAccount is the state that ties every output line, including the failure line from
 * onFail, to an account group. No deletions are sent, and every deploy is a real deploy without
 * rollback on error.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.actions.DeployToSFAccountsAction;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.util.SFToolWindowOutputUITask;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.client.impl.deploy.SFMetadataDeployService;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.util.SFException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SFDeployToMultipleAccountsTask extends SFToolWindowOutputUITask {

  private static final String DEPLOY = ApexBundle.getText("deploy.from.server.action.name");

  private final Module myModule;
  /**
   * Both lists are copies filled at construction, so later changes to the caller's collections do
   * not affect a running task.
   */
  private final List<SFAccount> myAccounts = new ArrayList<>();
  private final List<VirtualFile> myFiles = new ArrayList<>();

  /**
   * A label of the form "name (username)", set at the start of each loop pass; if run exits with
   * an SFException it still names the account whose deploy was in progress.
   */
  private String myCurrentAccount;

  public SFDeployToMultipleAccountsTask(Module module,
                                        Collection<SFAccount> accounts,
                                        Collection<VirtualFile> files) {
    super(module.getProject(), DeployToSFAccountsAction.NAME, false);

    myModule = module;

    myAccounts.addAll(accounts);
    myFiles.addAll(files);
  }

  @Override
  public void runWithProgress(ProgressIndicator indicator) {
    // Saves all open documents before the work starts, so the deploy reads the files' current
    // contents from disk.
    ApplicationManagerEx.getApplicationEx().saveAll();
    super.runWithProgress(indicator);
  }

  @Override
  protected List<ApexCompilationError> getErrors() {
    // Nothing is collected here because each account's compilation errors are written straight to
    // the output in showResultInSFPanel.
    return Collections.emptyList();
  }

  @Override
  protected void run(ProgressIndicator indicator) throws SFException {
    // An SFException from one account leaves the loop, so the remaining accounts are not deployed.
    for(SFAccount account : myAccounts) {
      myCurrentAccount = account.getName() + " (" + account.getUsername() + ")";

      indicator.setText(ApexBundle.getText("deploying.to", myCurrentAccount));

      getToolWindowOutputProvider().addInfoMessageInGroup(myCurrentAccount, ApexBundle.getText("action.begin.message", DEPLOY));

      // Each account gets its own client and deploy service, so the files go to that account
      // rather than through the project-level service.
      SFMetadataDeployService deployService = new SFMetadataDeployService(new SFClientApi(account));
      // The empty list means no deletions; the two false flags request a real deploy with no
      // rollback on error.
      ApexDeployResult result = new SelectionDeployHelper(myModule,
                                                          myFiles,
                                                          Collections.emptyList(),
                                                          deployService).deploy(indicator, false, false);
      showResultInSFPanel(result);
    }
  }

  private void showResultInSFPanel(ApexDeployResult deployResult) {
    List<ApexCompilationError> allMessages = deployResult.getCompilationErrors();
    // With no compilation errors, only a success line is added to the account's group.
    if(allMessages.isEmpty()) {
      getToolWindowOutputProvider().addInfoMessageInGroup(myCurrentAccount, ApexBundle.getText("action.end.success.message", DEPLOY));
      return;
    }

    // With errors, a summary line built by createMessage comes first, followed by one error entry
    // for each compilation error, all in the same account group.
    String severityMessage = createMessage(DEPLOY, allMessages);
    getToolWindowOutputProvider().addInfoMessageInGroup(myCurrentAccount, severityMessage);

    for(ApexCompilationError nextError : allMessages) {
      getToolWindowOutputProvider().addErrorMessageInGroup(myCurrentAccount, nextError);
    }
  }

  @Override
  protected void onFail(SFException error, boolean reported) {
    getToolWindowOutputProvider().addInfoMessageInGroup(myCurrentAccount, getFailMessage(error.getMessage()));
  }

  @Override
  protected void onSuccess() {
    // do nothing - results are shown from run for each account separately
  }

  @Override
  protected void onFinish() {
    getToolWindowOutputProvider().addInfoMessage(ApexBundle.getText("action.end.message", getActionName()));
  }

  @Override
  protected String getActionName() {
    return DeployToSFAccountsAction.NAME;
  }
}
