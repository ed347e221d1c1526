/*
 * Holds the outcome of one source download: the retrieved package, whether every requested type
 * was taken whole, the filtered and the unfiltered request, the collected errors and warnings, and
 * the file group that is assigned later. The package, the flag and both requests are fixed at
 * construction. After that, only the error list grows and the updated files are set.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.vcs.update.FileGroup;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.util.SFSourcePackage;

import java.util.ArrayList;
import java.util.List;

public class SFDownloadSourcesResult {
  private final SFSourcePackage mySourceOfUnpackaged;
  private final boolean myWholeProjectUpdate;
  private final SFMetaType2NamesMap myRequestedType2Names;
  /**
   * Request as it was before the timestamp filter ran; myRequestedType2Names holds the filtered
   * request that was actually retrieved.
   */
  private final SFMetaType2NamesMap myNotFilteredRequestedType2Names;
  private final List<ApexCompilationError> myErrors;
  /**
   * Stays null until setUpdatedFiles is called, so getUpdatedFiles returns null before then.
   */
  private FileGroup myUpdatedFiles = null;

  public SFDownloadSourcesResult(SFSourcePackage unpackaged, boolean wholeProjectUpdate, SFMetaType2NamesMap requestedType2Names, SFMetaType2NamesMap notFilteredRequestedType2Names) {
    mySourceOfUnpackaged = unpackaged;
    myWholeProjectUpdate = wholeProjectUpdate;
    myRequestedType2Names = requestedType2Names;
    myNotFilteredRequestedType2Names = notFilteredRequestedType2Names;
    myErrors = new ArrayList<ApexCompilationError>();
  }

  public SFSourcePackage getSourceOfUnpackaged() {
    return mySourceOfUnpackaged;
  }

  public boolean isWholeProjectUpdate() {
    return myWholeProjectUpdate;
  }

  public SFMetaType2NamesMap getRequestedType2Names() {
    return myRequestedType2Names;
  }

  public void setUpdatedFiles(FileGroup updatedFiles) {
    myUpdatedFiles = updatedFiles;
  }

  public FileGroup getUpdatedFiles() {
    return myUpdatedFiles;
  }

  /**
   * A null list is ignored. Entries are appended in order and duplicates are kept.
   */
  public void addErrors(List<ApexCompilationError> errors) {
    if (errors != null) {
      myErrors.addAll(errors);
    }
  }

  /**
   * Returns the internal list itself, so a caller's changes to it show up in later calls.
   */
  public List<ApexCompilationError> getErrors() {
    return myErrors;
  }

  public SFMetaType2NamesMap getNotFilteredRequestedType2Names() {
    return myNotFilteredRequestedType2Names;
  }

  @Override
  public String toString() {
    // Gives a string of the form "<class name>##Filtered input: ...#Not filtered input: ...<class
    // name> end#". The package and the errors are left out.
    return SFDownloadSourcesResult.class.getName() + "##Filtered input: " + myRequestedType2Names + "#Not filtered input: " + myNotFilteredRequestedType2Names + SFDownloadSourcesResult.class.getName() + " end#";
  }
}
