/*
 * Index record for a moved file, always typed MOVED, that keeps the path it started from beside
 * its current path.
 */
package com.norvadex.apex.ide.vcs.index;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.Tag;

/**
 * Move record - extends index record by the old path, storing it to detect old/new move paths
 *
 */
@Tag("index-move-record")
public class IndexMoveRecord extends IndexRecord {
    private String myFirstPath;

    // for the serialization
    public IndexMoveRecord() {
        // Used by XML serialization; the root, current and first paths all start empty.
        this("", "", "");
    }

    public IndexMoveRecord(String rootPath, String path, String firstPath) {
        super(IndexRecordType.MOVED, rootPath, path);
        myFirstPath = firstPath;
    }

    public IndexMoveRecord(String rootPath, String path, String firstPath, boolean hasConflicts) {
        super(IndexRecordType.MOVED, rootPath, path, hasConflicts);
        myFirstPath = firstPath;
    }

    @Override
    public String getFirstPath() {
        return myFirstPath;
    }

    public void setFirstPath(String firstPath) {
        myFirstPath = firstPath;
    }

    @Override
    public IndexRecordType getType() {
        return myType;
    }

    @Override
    public void setType(IndexRecordType type) {
        // Only MOVED is allowed; the assert checks this only when assertions are enabled.
        assert type == IndexRecordType.MOVED;
        myType = type;
    }

    @Override
    public String toString() {
        // When the current path equals the first path, the arrow part is dropped; otherwise root
        // /r/, first a.cls and path b.cls give MOVED /r/a.cls -> /r/b.cls.
        return myType + " " + (myPath.equals(myFirstPath) ? "" : myRootPath + myFirstPath + " -> ") +
                myRootPath + myPath;
    }

    /**
     * Decides whether a record of the given type at the given path can stand beside this move: at
     * the old path only a deletion, at the new path only a new or modified record, anywhere else
     * always. The old path is tested first, so its rule wins when both paths are equal.
     */
    public boolean isKept(IndexRecordType type, String path) {
        if (StringUtil.equals(path, getFirstPath())) {
            return type == IndexRecordType.DELETED;
        }
        if (StringUtil.equals(path, getPath())) {
            return type == IndexRecordType.NEW || type == IndexRecordType.MODIFIED;
        }
        return true;
    }
}
