/*
 * Wraps a ToolingConnection so that writes take one SObject or a list, and passes the org's
 * SaveResult array through one check before returning it. updateOne, update and createOne all go
 * through checked, which turns any unsuccessful result into a single exception. executeAnonymous
 * goes straight to the connection without that check.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.client.SFToolingOperationException;
import com.norvadex.salesforce.client.ToolingConnectionExt;
import com.sforce.soap.tooling.Error;
import com.sforce.soap.tooling.ExecuteAnonymousResult;
import com.sforce.soap.tooling.SaveResult;
import com.sforce.soap.tooling.ToolingConnection;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Tooling connection with single-record writes; a save the org reports as failed becomes an
 * SFToolingOperationException carrying the org's messages.
 */
public class ToolingConnectionExtImpl implements ToolingConnectionExt {
  private final ToolingConnection myConnection;

  public ToolingConnectionExtImpl(@NotNull ToolingConnection connection) {
    myConnection = connection;
  }

  @NotNull
  @Override
  public <T extends SObject> SaveResult updateOne(@NotNull T sObject) throws ConnectionException, SFToolingOperationException {
    // The object is sent as a one-element array; checked throws on an empty reply, so index 0
    // exists whenever it returns.
    return checked(myConnection.update(new SObject[]{sObject}))[0];
  }

  @NotNull
  @Override
  public <T extends SObject> SaveResult[] update(List<T> sObjects) throws ConnectionException, SFToolingOperationException {
    return checked(myConnection.update(sObjects.toArray(new SObject[0])));
  }

  @NotNull
  @Override
  public <T extends SObject> SaveResult createOne(@NotNull T sObject) throws ConnectionException, SFToolingOperationException {
    return checked(myConnection.create(new SObject[]{sObject}))[0];
  }

  @NotNull
  @Override
  public ExecuteAnonymousResult executeAnonymous(@NotNull String code) throws ConnectionException {
    return myConnection.executeAnonymous(code);
  }

  @NotNull
  private static SaveResult[] checked(SaveResult[] results) throws SFToolingOperationException {
    // A null or empty reply counts as a failure, so callers that read element 0 never index past
    // the end.
    if (results == null || results.length == 0) throw new SFToolingOperationException("The org returned no save result");
    List<String> messages = new ArrayList<>();
    for (SaveResult result : results) {
      // A null success flag is not TRUE, so it counts as a failure just like false.
      if (Boolean.TRUE.equals(result.getSuccess())) continue;
      // A failed result that carries no errors still adds a line, so the exception is thrown
      // anyway.
      if (result.getErrors() == null) messages.add("Save failed");
      else for (Error error : result.getErrors()) messages.add(error.getStatusCode() + ": " + error.getMessage());
    }
    // Lines from all failed results are joined by newlines, e.g. two failures give "CODE1:
    // msg1\nCODE2: msg2". One failure fails the whole call, and the results of records that did
    // save are not returned.
    if (!messages.isEmpty()) throw new SFToolingOperationException(StringUtil.join(messages, "\n"));
    return results;
  }
}
