/*
 * Defines filters that narrow a type-to-names request before a metadata retrieve, and the result
 * carrying the narrowed request plus an optional list of specific files.
 */
package com.norvadex.apex.ide.timestamp;

import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.sforce.ws.ConnectionException;

/**
 * Performs further processing of raw data that is gathered by deployment timestamp infrastructure during initial
 * timestamp check before retrieving metadata.
 */
public abstract class ApexRetrieveFilter {

    /**
     * Implementations may contact the server, hence the ConnectionException.
     */
    public abstract RetrieveFilterResult filter(SFMetaType2NamesMap type2Names) throws ConnectionException;

    public static class RetrieveFilterResult {

        private final SFMetaType2NamesMap myType2Names;

        /**
         * Null when the one-argument constructor is used.
         */
        private final String[] mySpecificFiles;

        public RetrieveFilterResult(SFMetaType2NamesMap type2Names) {
            this(type2Names, null);
        }

        public RetrieveFilterResult(SFMetaType2NamesMap type2Names, String[] specificFiles) {
            myType2Names = type2Names;
            mySpecificFiles = specificFiles;
        }

        public SFMetaType2NamesMap getType2Names() {
            return myType2Names;
        }

        public String[] getSpecificFiles() {
            return mySpecificFiles;
        }

    }
}
