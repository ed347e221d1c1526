/*
 * Answers timestamp and id queries about remote files from the last listing passed to refresh,
 * indexed by file name. refresh must run before the getters, since they read the map it builds.
 * getTimestampFilter returns a filter that queries the server itself, not this cached listing.
 */
package com.norvadex.apex.ide.timestamp;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.sforce.soap.metadata.FileProperties;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link ApexTimestampRetrieveHandler} that operates with metadata-api webservice.
 */
public class ApexMetadataTimestampRetrieveHandler implements ApexTimestampRetrieveHandler {

    private FileProperties[] myProperties;
    private final SFClientApi myApi;

    private Map<String, FileProperties> myFileName2Properties;

    public ApexMetadataTimestampRetrieveHandler(@NotNull SFClientApi sfClientApi) {
        myApi = sfClientApi;
    }

    @Override
    public void refresh(FileProperties[] properties) {
        myProperties = properties;
        myFileName2Properties = mapFileName2Properties(myProperties);
    }

    @Override
    public long getLastModifiedDate(String fileName) {
        FileProperties metadata = myFileName2Properties.get(fileName);
        if (metadata == null) {
            // Unknown names return -1, the same value as a listed file with no date.
            return -1L;
        }
        Calendar lastModifiedDate = metadata.getLastModifiedDate();
        return lastModifiedDate != null ? lastModifiedDate.getTimeInMillis() : -1;
    }

    @Override
    public String getFileId(String fileName) {
        // Delegates to myFileName2Properties
        FileProperties prop = myFileName2Properties.get(fileName);
        // Null for a name absent from the last listing.
        return prop == null ? null : prop.getId();
    }

    @Override
    public ApexRetrieveFilter getTimestampFilter(@NotNull SFClientApi api, ApexTimestampIndex timestampIndex,
                                                  ApexVcs vcs) {
        return new ApexMetadataTimestampRetrieveFilter(api, timestampIndex, vcs);
    }

    /**
     * Entries with an empty file name or empty id are left out, so the getters treat them as
     * unknown, and for a repeated file name the last entry wins. Null or empty input yields an
     * immutable empty map.
     */
    private static Map<String, FileProperties> mapFileName2Properties(FileProperties[] properties) {
        if (properties == null || properties.length == 0) {
            return Collections.emptyMap();
        }
        Map<String, FileProperties> result = new HashMap<String, FileProperties>();
        for (FileProperties nextProperty : properties) {
            String fileName = nextProperty.getFileName();
            String fileId = nextProperty.getId();
            if (!StringUtil.isEmpty(fileName) && !StringUtil.isEmpty(fileId)) {
                result.put(fileName, nextProperty);
            }
        }
        return result;
    }

}
