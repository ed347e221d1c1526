/*
 * Defines how the index obtains remote file ids and last-modified dates, and a factory that
 * chooses the implementation using a constant.
 */
package com.norvadex.apex.ide.timestamp;

import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.sforce.soap.metadata.FileProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexTimestampRetrieveHandler {

  /**
   * Interface fields are implicitly public, static and final, so this constant is fixed and cannot
   * be changed at runtime.
   */
  static boolean USE_METADATA_TIMESTAMP_RETRIEVE_HANDLER = true;

  static ApexTimestampRetrieveHandler getInstance(@NotNull SFClientApi sfClientApi) {
    if (USE_METADATA_TIMESTAMP_RETRIEVE_HANDLER) {
      return new ApexMetadataTimestampRetrieveHandler(sfClientApi);
    }
    return new ApexToolingTimestampRetrieveHandler(sfClientApi);
  }
  
  long getLastModifiedDate(String fileName);
  String getFileId(String fileName);

  /**
   * Reloads the handler's lookup data from a fresh set of file properties.
   */
  void refresh(FileProperties[] fileProperties);
  @Nullable
  ApexRetrieveFilter getTimestampFilter(@NotNull SFClientApi api, 
                                        ApexTimestampIndex timestampIndex, 
                                        @Nullable ApexVcs vcs);
}
