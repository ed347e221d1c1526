/*
 * Answers id and timestamp queries for the index from a name-to-id map built from file properties.
 * It asks the client API for one object's last-modified date per call. Refresh must come before
 * lookups, because otherwise the map is empty, no id is found, and the timestamp comes back as -1.
 */
package com.norvadex.apex.ide.timestamp;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.sforce.soap.metadata.FileProperties;
import com.sforce.ws.ConnectionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexToolingTimestampRetrieveHandler implements ApexTimestampRetrieveHandler {

  /**
   * Filled only by refresh; it starts out empty.
   */
  @NotNull private final Map<String, String> myFileName2Id;
  @NotNull private final SFClientApi         myApi;

  public ApexToolingTimestampRetrieveHandler(@NotNull SFClientApi sfClientApi) {
    myApi = sfClientApi;
    myFileName2Id = new HashMap<>();
  }

  @Override
  public String getFileId(String fileName) {
    return myFileName2Id.get(fileName);
  }

  @Override
  @Nullable
  public ApexRetrieveFilter getTimestampFilter(@NotNull SFClientApi api, 
                                               ApexTimestampIndex timestampIndex,
                                               @Nullable ApexVcs vcs) {
    // This handler offers no retrieve filter.
    return null;
  }

  @Override
  public long getLastModifiedDate(String fileName) {
    long timestamp;
    try {
      // The component type is derived from the same name that is used for the id lookup.
      timestamp = getLastModifiedDateFromApi(getFileId(fileName), SFMetaComponentType.get(fileName));
    } catch (ConnectionException e) {
      // A failed connection gives the same -1 that is returned for a missing id or type.
      timestamp = -1L;
    }
    return timestamp;
  }

  @Override
  public void refresh(FileProperties[] fileProperties) {
    // Replaces the map's whole contents, so names absent from the new properties lose their ids.
    myFileName2Id.clear();
    myFileName2Id.putAll(fileName2FileId(fileProperties));
  }

  private long getLastModifiedDateFromApi(String id, SFMetaComponentType sfMetaComponentType) throws ConnectionException {
    // Returns early so that no API call is made without both an id and a type.
    if (StringUtil.isEmpty(id) || sfMetaComponentType == null) {
      return -1L;
    }

    return myApi.getToolingSObjectLastModifiedDate(sfMetaComponentType, id);
  }

  private Map<String, String> fileName2FileId(FileProperties[] properties) {
    if (properties == null || properties.length == 0) return Collections.emptyMap();
    Map<String, String> result = new HashMap<>();
    for (FileProperties nextProperty : properties) {
      String fileName = nextProperty.getFileName();
      String fileId = nextProperty.getId();
      // Entries lacking a name or id are skipped; a repeated name keeps its last id.
      if (StringUtil.isEmpty(fileName) || StringUtil.isEmpty(fileId)) continue;
      result.put(fileName, fileId);
    }
    return result;
  }
  
}
