/*
 * Retrieves unpackaged metadata sources from the org and wraps them in an SFDownloadSourcesResult.
 * A subclass supplies the request through getType2Names. run narrows that request with a timestamp
 * filter when one is available, decides whether each requested type is taken whole, and retrieves.
 * It then turns the response into a source package plus error and warning entries. When only part
 * of a type is requested, names the server reports as not found are collected into the package.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.norvadex.apex.ide.timestamp.ApexRetrieveFilter;
import com.norvadex.apex.ide.timestamp.ApexTimestampIndex;
import com.norvadex.apex.ide.timestamp.ApexTimestampRetrieveHandler;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.client.impl.SFRetrieveException;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.cloud.ApexCompilationErrorSeverity;
import com.norvadex.salesforce.util.SFException;
import com.norvadex.salesforce.util.SFSourcePackage;
import com.sforce.soap.metadata.RetrieveMessage;
import com.sforce.soap.metadata.RetrieveResult;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public abstract class SFDownloadSourcesSubTask {
  /**
   * Label passed to processMessages for this retrieve's messages.
   */
  private static final String SOURCE_FILES = "Source files";
  private final Logger LOG = Logger.getInstance(SFDownloadSourcesSubTask.class);
  private final SFClientApi myClientApi;
  private final boolean mySilentMode;
  private final ApexTimestampIndex myTimestampIndex;
  private final ApexTimestampRetrieveHandler myTimestampsHandler;
  private final ApexVcs myVcs;

  /**
   * Each collaborator is looked up once per project here; the timestamp handler is derived from
   * the client API.
   */
  public SFDownloadSourcesSubTask(@NotNull Project project, boolean silentMode) {
    myClientApi = SFClientApi.getInstance(project);
    mySilentMode = silentMode;
    myTimestampIndex = ApexTimestampIndex.getInstance(project);
    myTimestampsHandler = ApexTimestampRetrieveHandler.getInstance(myClientApi);
    myVcs = ApexVcs.getInstance(project);
  }

  /**
   * Called once at the start of run; its result is kept unfiltered in the result.
   */
  protected abstract SFMetaType2NamesMap getType2Names(ProgressIndicator fileScanIndicator) throws SFException;

  public ApexTimestampRetrieveHandler getTimestampHandler() {
    return myTimestampsHandler;
  }

  @NotNull
  public SFDownloadSourcesResult run(ProgressIndicator fileScanIndicator) throws SFException, ConnectionException {
    final long startDownload = System.currentTimeMillis();
    final SFMetaType2NamesMap type2Names = getType2Names(fileScanIndicator);
    final ApexRetrieveFilter.RetrieveFilterResult filterResult = filterRetrieveInput(type2Names);
    final SFMetaType2NamesMap filteredType2names = filterResult.getType2Names();
    // the whole project is updated when every requested type is selected completely
    final boolean wholeProjectUpdate = isWholeProjectUpdate(filteredType2names);
    // The retrieve uses the filtered map together with any specific files the filter picked out.
    final RetrieveResult retrieveUnpackagedResult = myClientApi.retrieveUnpackaged(filteredType2names, filterResult.getSpecificFiles());
    // Silent mode only skips processMessages; the same messages still become warnings in the
    // result below.
    if (!isSilentMode()) {
      myClientApi.processMessages(retrieveUnpackagedResult, SOURCE_FILES);
    }
    // Throws SFRetrieveException when the retrieve failed, so no result object is built in that
    // case.
    final SFSourcePackage sourceOfUnpackaged = createSourcePackage(retrieveUnpackagedResult, filteredType2names, wholeProjectUpdate);
    final SFDownloadSourcesResult result = new SFDownloadSourcesResult(sourceOfUnpackaged, wholeProjectUpdate, filteredType2names, type2Names);
    // The server error message becomes one ERROR entry, and each retrieve message becomes one
    // WARNING entry.
    result.addErrors(retrieveMessages2ApexCompilationErrors(retrieveUnpackagedResult.getErrorMessage(), retrieveUnpackagedResult.getMessages()));
    // Elapsed time is truncated to whole seconds, e.g. 1999 ms logs as 0 sec and 2500 ms as 2 sec.
    LOG.info("Source files downloaded in " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startDownload) + " sec");
    return result;
  }

  private ApexRetrieveFilter.RetrieveFilterResult filterRetrieveInput(SFMetaType2NamesMap type2names) throws ConnectionException{
    // With no timestamp handler, or when the handler gives no filter, the request is wrapped
    // unchanged.
    if (myTimestampsHandler == null) {
      return new ApexRetrieveFilter.RetrieveFilterResult(type2names);
    }
    final ApexRetrieveFilter filter = myTimestampsHandler.getTimestampFilter(myClientApi, myTimestampIndex, myVcs);
    return filter != null ? filter.filter(type2names) : new ApexRetrieveFilter.RetrieveFilterResult(type2names);
  }

  private static List<ApexCompilationError> retrieveMessages2ApexCompilationErrors(String error, RetrieveMessage[] warnings) {
    // Nothing to report gives an immutable empty list, which addErrors simply adds nothing from.
    if (error == null && (warnings == null || warnings.length == 0)) {
      return Collections.emptyList();
    }
    final List<ApexCompilationError> result = new ArrayList<ApexCompilationError>();
    if (error != null) {
      // A server-level error has no file, so an empty file name and -1 for line and column are
      // used.
      result.add(new ApexCompilationError("", null, error, -1, -1, ApexCompilationErrorSeverity.ERROR));
    }
    if (warnings != null) {
      for (RetrieveMessage nextMessage : warnings) {
        // Retrieve messages carry a file name and problem text but no position, hence -1 for line
        // and column.
        result.add(new ApexCompilationError(nextMessage.getFileName(), null, nextMessage.getProblem(), -1, -1, ApexCompilationErrorSeverity.WARNING));
      }
    }
    return result;
  }

  private static SFSourcePackage createSourcePackage(RetrieveResult retrieveResult, SFMetaType2NamesMap type2names, boolean wholeProjectUpdate) throws SFException {
    // Success is checked before the zip is read.
    if (!retrieveResult.getSuccess()) {
      throw new SFRetrieveException(retrieveResult.getErrorMessage());
    }
    // A whole-type update, or a null request, produces a package with no not-found set.
    if (wholeProjectUpdate || type2names == null) {
      return new SFSourcePackage(retrieveResult.getZipFile(), retrieveResult.getFileProperties());
    }
    final SFMetaType2NamesMap notFoundFiles = SFMetaType2NamesMap.createCompleted();
    for (RetrieveMessage message : retrieveResult.getMessages()) {
      final String problem = message.getProblem();
      // Only messages containing "cannot be found" are parsed; all other messages are skipped
      // here.
      if (problem.contains("cannot be found")) {
        final Pair<SFMetaComponentType, String> fileEntry = getFileEntry(problem);
        notFoundFiles.putName(fileEntry.first, fileEntry.second);
      }
    }
    return new SFSourcePackage(retrieveResult.getZipFile(), retrieveResult.getFileProperties(), notFoundFiles);
  }

  private static Pair<SFMetaComponentType, String> getFileEntry(String problem) throws SFException {
    // Captures the first two single-quoted substrings, with only letters and spaces allowed
    // between them. The first is the type name and the second the component name. For example,
    // "Entity of type 'ApexClass' named 'Foo' cannot be found" yields ApexClass and Foo.
    final Pattern pattern = Pattern.compile("[^\\s]*'([^']*)'[a-z\\s]*'([^']*)'", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    final Matcher matcher = pattern.matcher(problem);
    // A message that does not match fails the whole download instead of dropping that name.
    if (!matcher.find()) {
      throw new SFException("Something wrong with retrieved-file-not-found error message, probably it's signature is changed.");
    }
    return Pair.create(SFMetaComponentType.fromName(matcher.group(1)), matcher.group(2));
  }

  /**
   * True when every non-null selection is set to all. Null selections are skipped, so an empty map
   * also gives true. For example, {ApexClass: all, ApexPage: [A]} gives false.
   */
  private static boolean isWholeProjectUpdate(SFMetaType2NamesMap type2names) {
    boolean wholeProjectUpdate = true;
    for (SFMetaType2NamesMap.SFMetaComponentTypeSelection nextSelection : type2names.values()) {
      if (nextSelection != null && !nextSelection.isSetAll()) {
        wholeProjectUpdate = false;
        break;
      }
    }
    return wholeProjectUpdate;
  }

  public boolean isSilentMode() {
    return mySilentMode;
  }
}
