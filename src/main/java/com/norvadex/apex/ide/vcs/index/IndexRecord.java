/*
 * Serializable index entry holding a path's status, its root, the path and a conflict flag; the
 * no-argument constructor gives an UNTOUCHED record with empty paths for XML serialization.
 */
package com.norvadex.apex.ide.vcs.index;

import com.intellij.util.xmlb.annotations.Tag;

@Tag("index-record")
public class IndexRecord {
    protected IndexRecordType myType; // file/folder status/type
    protected String myRootPath; // project-users base root dir
    protected String myPath; // file/folder roots path (related with source roots)
    protected boolean myHasConflicts; // local index-detected conflict

    // for the serialization
    public IndexRecord() {
        this(IndexRecordType.UNTOUCHED, "", "");
    }

    public IndexRecord(IndexRecordType type, String rootPath, String path) {
        this(type, rootPath, path, false);
    }

    public IndexRecord(IndexRecordType type, String rootPath, String path, boolean hasConflicts) {
        myType = type;
        myRootPath = rootPath;
        myPath = path;
        myHasConflicts = hasConflicts;
    }

    public IndexRecordType getType() {
        return myType;
    }

    public String getPath() {
        return myPath;
    }

    public String getRootPath() {
        return myRootPath;
    }

    public boolean isHasConflicts() {
        return myHasConflicts;
    }

    public void setType(IndexRecordType type) {
        myType = type;
    }

    public void setPath(String path) {
        myPath = path;
    }

    public void setRootPath(String rootPath) {
        myRootPath = rootPath;
    }

    public void setHasConflicts(boolean hasConflicts) {
        myHasConflicts = hasConflicts;
    }

    /**
     * A plain record has no earlier path, so its first path is its current one; IndexMoveRecord
     * overrides this with the path it was moved from, letting callers treat both kinds alike.
     */
    public String getFirstPath() {
        return myPath;
    }

    @Override
    public String toString() {
        // Root and path are joined as they are, with no separator added, e.g. MODIFIED with /r/
        // and src/A.cls gives MODIFIED /r/src/A.cls.
        return myType + " " + myRootPath + myPath;
    }
}
