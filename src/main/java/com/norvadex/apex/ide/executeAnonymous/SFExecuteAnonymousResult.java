/*
 * Outcome of an anonymous Apex run: compile status and problem with line and column, execution
 * success with exception message and stack trace, and the debug log, whose retrieval may throw
 * SFUnknownLogDataException.
 */
package com.norvadex.apex.ide.executeAnonymous;

import com.norvadex.apex.ide.logs.SFLogData;
import com.norvadex.apex.ide.logs.SFUnknownLogDataException;

import org.jetbrains.annotations.NotNull;

public interface SFExecuteAnonymousResult {

  @NotNull
  SFLogData getLogData() throws SFUnknownLogDataException;

  boolean isCompiled();

  String getCompileProblem();

  int getLine();

  int getColumn();

  boolean isSuccess();

  String getExceptionMessage();

  String getExceptionStackTrace();
}
