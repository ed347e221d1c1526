/*
 * Wraps a SOAP connection to run anonymous Apex and fetch its debug log. Call order matters:
 * executeAnonymous sets the debugging header before the call, and getLogFromDebuggingInfoHeader
 * reads the debugging info that the connection keeps from that response.
 */
package com.norvadex.salesforce.client.impl;

import com.norvadex.apex.ide.logs.SFLogCategory;
import com.norvadex.apex.ide.logs.SFLogCategoryLevelInfo;
import com.norvadex.apex.ide.logs.SFLogData;
import com.norvadex.apex.ide.logs.SFUnknownLogDataException;
import com.norvadex.salesforce.client.ApexAPIConnectionExt;
import com.sforce.soap.apex.DebuggingInfo_element;
import com.sforce.soap.apex.ExecuteAnonymousResult;
import com.sforce.soap.apex.LogInfo;
import com.sforce.soap.apex.LogType;
import com.sforce.soap.apex.SoapConnection;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Apex SOAP connection: executes anonymous code with the given log levels in the DebuggingHeader
 * and reads the log the org sends back in the DebuggingInfo header.
 */
public class ApexAPIConnectionExtImpl implements ApexAPIConnectionExt {
  private final SoapConnection myConnection;

  public ApexAPIConnectionExtImpl(@NotNull SoapConnection connection) {
    myConnection = connection;
  }

  @NotNull
  @Override
  public ExecuteAnonymousResult executeAnonymous(@NotNull SFLogCategoryLevelInfo setLogLevel, @NotNull String code) throws ConnectionException {
    List<LogInfo> infos = new ArrayList<>();
    for (SFLogCategory category : SFLogCategory.values()) {
      // Categories with no SOAP counterpart are left out of the header.
      if (category.getLogCategory() == null) continue;
      LogInfo info = new LogInfo();
      info.setCategory(category.getLogCategory());
      // Each remaining category gets the level the caller chose for it.
      info.setLevel(setLogLevel.getLogCategoryLevel(category).getLogCategoryLevel());
      infos.add(info);
    }
    // The per-category levels travel with LogType.None as the overall log type.
    myConnection.setDebuggingHeader(infos.toArray(new LogInfo[0]), LogType.None);
    return myConnection.executeAnonymous(code);
  }

  @NotNull
  @Override
  public SFLogData getLogFromDebuggingInfoHeader() throws SFUnknownLogDataException {
    DebuggingInfo_element info = myConnection.getDebuggingInfo();
    // A response without the header becomes an SFUnknownLogDataException, so callers never get
    // null.
    if (info == null) throw new SFUnknownLogDataException("The response holds no DebuggingInfo header");
    // The raw log text is parsed into SFLogData; parse failures surface from parseLogDataFromText.
    return SFLogData.parseLogDataFromText(info.getDebugLog());
  }
}
