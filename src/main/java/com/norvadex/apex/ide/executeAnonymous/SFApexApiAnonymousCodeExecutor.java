/*
 * Executes anonymous Apex through the project's Apex API connection, off the event dispatch
 * thread. executeAnonymous updates the Dev Console debug level, runs the source with the same
 * level info and wraps the SOAP result. Connection failures surface as SFConnectionException. The
 * returned object forwards outcome getters to the raw result and reads log data from the
 * connection each time getLogData is called.
 */
package com.norvadex.apex.ide.executeAnonymous;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.logs.SFLogCategoryLevelInfo;
import com.norvadex.apex.ide.logs.SFLogData;
import com.norvadex.apex.ide.logs.SFUnknownLogDataException;
import com.norvadex.salesforce.client.ApexAPIConnectionExt;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFTraceFlagManager;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.norvadex.salesforce.util.SFUIUtil;
import com.sforce.soap.apex.ExecuteAnonymousResult;
import com.sforce.ws.ConnectionException;

import org.jetbrains.annotations.NotNull;

public class SFApexApiAnonymousCodeExecutor implements SFAnonymousCodeExecutor {

  private final Project myProject;

  public SFApexApiAnonymousCodeExecutor(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  private ApexAPIConnectionExt getApexAPIConnectionExt() throws ConnectionException {
    return SFClientApi.getInstance(myProject).getApexAPIConnectionExt();
  }

  @NotNull
  public SFExecuteAnonymousResult executeAnonymous(@NotNull SFLogCategoryLevelInfo debugLevelInfo, @NotNull String sourcesToExecute) throws SFException {
    // Usage is recorded before the thread check and the remote call, so failed runs are counted
    // too.
    FeatureUsageTracker.getInstance().triggerFeatureUsed("jetforcer.salesforce.execute.anonymous");

    try {
      SFUIUtil.assertNotEDT("Execute Anonymous must not be called from event dispatch thread");
      @NotNull final ApexAPIConnectionExt apex = getApexAPIConnectionExt();

      // Update the Dev Console debug level
      SFTraceFlagManager.getInstance(myProject).updateDevConsoleDebugLevel(debugLevelInfo);

      final ExecuteAnonymousResult realResult = apex.executeAnonymous(debugLevelInfo, sourcesToExecute);

      // The log is not copied into the result; getLogData asks the same connection object for its
      // debugging-info header on every call.
      return new ExecuteAnonymousResultWrapper(realResult) {
        @Override
        @NotNull
        public SFLogData getLogData() throws SFUnknownLogDataException {
          return apex.getLogFromDebuggingInfoHeader();
        }
      };
    } catch (ConnectionException ex) {
      // A ConnectionException from obtaining the connection or from the call is rethrown as
      // SFConnectionException, wrapping the original.
      throw new SFConnectionException(ex);
    }
  }

  /**
   * Forwards the compile and execution outcome to the raw ExecuteAnonymousResult. getLogData stays
   * abstract, so each creator supplies where the log comes from.
   */
  private static abstract class ExecuteAnonymousResultWrapper implements SFExecuteAnonymousResult {
    private final ExecuteAnonymousResult myRealResult;

    public ExecuteAnonymousResultWrapper(@NotNull ExecuteAnonymousResult realResult) {
      myRealResult = realResult;
    }

    public boolean isCompiled() {
      return myRealResult.isCompiled();
    }

    public String getCompileProblem() {
      return myRealResult.getCompileProblem();
    }

    public int getLine() {
      return myRealResult.getLine();
    }

    public int getColumn() {
      return myRealResult.getColumn();
    }

    public boolean isSuccess() {
      return myRealResult.isSuccess();
    }

    public String getExceptionMessage() {
      return myRealResult.getExceptionMessage();
    }

    public String getExceptionStackTrace() {
      return myRealResult.getExceptionStackTrace();
    }
  }
}
