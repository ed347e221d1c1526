/*
 * Contract for running anonymous Apex with given log category levels and returning its compile and
 * run outcome, signalling failures as SFException.
 */
package com.norvadex.apex.ide.executeAnonymous;

import com.norvadex.apex.ide.logs.SFLogCategoryLevelInfo;
import com.norvadex.salesforce.util.SFException;

import org.jetbrains.annotations.NotNull;

public interface SFAnonymousCodeExecutor {

  @NotNull
  SFExecuteAnonymousResult executeAnonymous(@NotNull SFLogCategoryLevelInfo debugLevelInfo, @NotNull String sourcesToExecute) throws SFException;

}
