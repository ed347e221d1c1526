/*
 * Holds a zipped metadata package as raw bytes, together with its per-file properties and,
 * optionally, a map of metadata names that were not found. Fields are set once, and the array
 * getters return the stored arrays themselves.
 */
package com.norvadex.salesforce.util;

import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.sforce.soap.metadata.FileProperties;

import org.jetbrains.annotations.Nullable;

public class SFSourcePackage {
    /**
     * File names of the package manifest and of the manifest that lists deletions.
     */
    public static final String PACKAGE_DESCRIPTOR_FILENAME = "package.xml";
    public static final String DELETE_MANIFEST_FILENAME = "destructiveChanges.xml";

    private final byte[] myZipData;
    /**
     * Null when the package was built with the two-argument constructor.
     */
    private final SFMetaType2NamesMap myNotFoundFiles;
    private final FileProperties[] myFileProperties;

    /**
     * Leaves the not-found map null, so getNotFoundFiles returns null.
     */
    public SFSourcePackage(byte[] zipData, FileProperties[] fileProperties) {
        this(zipData, fileProperties, null);
    }

    public SFSourcePackage(byte[] zipData, FileProperties[] fileProperties, @Nullable SFMetaType2NamesMap notFoundFiles) {
        myZipData = zipData;
        myNotFoundFiles = notFoundFiles;
        myFileProperties = fileProperties;
    }

    public byte[] getZipData() {
        return myZipData;
    }

    @Nullable
    public SFMetaType2NamesMap getNotFoundFiles() {
        return myNotFoundFiles;
    }

    public FileProperties[] getFileProperties() {
        return myFileProperties;
    }
}
