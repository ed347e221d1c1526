/*
 * Decides whether content differs, either between an Apex file and its snapshot or between any two
 * virtual files or directories. differFromSnapshot finds the snapshot through the project's VCS
 * index and classifies the file as NEW, IDENTICAL or DIFFERS. hasDifferences compares two files by
 * their document text when file1 has a document, or by raw bytes otherwise. It compares two
 * directories with a visitor that pairs direct children by name and calls hasDifferences again for
 * each pair.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.ide.vcs.index.IndexRecord;

import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexVcsDiffTool {

    public enum SnapshotDiffResult {
        IDENTICAL("IDENTICAL"), DIFFERS("DIFFERS"), NEW("NEW");

        private final String myName;

        SnapshotDiffResult(String name) {
            this.myName = name;
        }

        public String getName() {
            return this.myName;
        }

        /**
         * true maps to DIFFERS and false to IDENTICAL; NEW is only produced when no snapshot is
         * found.
         */
        public static SnapshotDiffResult fromBoolean(boolean diff) {
            return diff ? DIFFERS : IDENTICAL;
        }

    }

    /**
     * Throws VcsException when the VCS is not registered for the file's project or the file has no
     * virtual file; a missing snapshot is reported as NEW rather than as an error.
     */
    public static SnapshotDiffResult differFromSnapshot(ApexFile file) throws VcsException, IOException {

        ApexVcs vcs = ApexVcs.getInstance(file.getProject());
        if (vcs == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.not.initialized.error"));
        }
        ApexVcsIndex index = vcs.getIndex();
        VirtualFile afile = file.getVirtualFile();
        if (afile == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.physical.file.associated", file));
        }

        VirtualFile snapFile = findSnapshot(afile, index);
        if (snapFile == null) {
            return SnapshotDiffResult.NEW;
        }

        return SnapshotDiffResult.fromBoolean(hasDifferences(snapFile, afile));
    }

    @Nullable
    protected static VirtualFile findSnapshot(VirtualFile file, ApexVcsIndex index) throws VcsException {
        VirtualFile currentSnapshot = index.findFileSnapshot(file);
        if (currentSnapshot == null) {
            final IndexRecord fileRecord = index.getRecord(file.getPath());
            if (fileRecord != null) {
                currentSnapshot = index.findFileSnapshot(fileRecord);
            }
        }
        return currentSnapshot;
    }

    public static boolean hasDifferences(@NotNull VirtualFile file1, @NotNull VirtualFile file2) throws IOException {
        return hasDifferences(file1, file2, null);
    }

    /**
     * project is only used to find the index that filters directory children; the two-argument
     * overload passes null, so no filtering happens there.
     */
    public static boolean hasDifferences(@NotNull VirtualFile file1, @NotNull VirtualFile file2, Project project) throws IOException {
        final boolean existsFile1 = file1.exists();
        // A file that exists on one side only counts as a difference.
        if (existsFile1 != file2.exists())
            return true;

        if (!file1.isDirectory() && !file2.isDirectory()) {
            String text1 = getDocumentText(file1);
            // Whether file1 has an open document decides the mode: with no document, the raw bytes
            // of both files are compared; otherwise file1's text is compared with file2's document
            // text.
            return (text1 == null) ? !Arrays.equals(file1.contentsToByteArray(), file2.contentsToByteArray()) : !StringUtil.equals(text1, getDocumentText(file2));
        } else if (file1.isDirectory() && file2.isDirectory()) {
            final DirectoriesComparisonVisitor visitor = new DirectoriesComparisonVisitor(project, file1, file2);
            try {
                VfsUtilCore.visitChildrenRecursively(file1, visitor);
            } catch (RuntimeException e) {
                // Unwraps the IOException that visitFile had to wrap, so callers see the original
                // exception type.
                if (e.getCause() instanceof IOException) throw (IOException) e.getCause();
                throw e;
            }

            // Besides per-child differences, a count mismatch also counts. For example, if dir1
            // holds a.cls and dir2 holds a.cls and b.cls with a.cls equal, 1 visited against 2
            // children reports a difference.
            return visitor.hasDiffs ||
                    visitor.dirToCompareVisitedFilesNumber != visitor.dirToCompareWithFilesNumber;
        }
        // A file compared with a directory cannot be judged and is reported as an IOException.
        throw new IOException(ApexBundle.getText("ApexVcs.error.cant.compare.file.with.dir"));
    }

    private static class DirectoriesComparisonVisitor extends VirtualFileVisitor {
        private final ApexVcsIndex myVcsIndex;
        private final VirtualFile myDirToCompare;
        private final VirtualFile myDirToCompareWith;
        private boolean hasDiffs;
        private int dirToCompareVisitedFilesNumber = 0;
        /**
         * Counts every child of the second directory, unfiltered by the index, and is fixed at
         * construction.
         */
        private final int dirToCompareWithFilesNumber;

        public DirectoriesComparisonVisitor(Project project, VirtualFile dirToCompare, VirtualFile dirToCompareWith, boolean hasDiffs, @NotNull Option... options) {
            super(options);

            final ApexVcs vcs = ApexVcs.getInstance(project);
            if (vcs == null) {
                myVcsIndex = null;
            } else {
                myVcsIndex = vcs.getIndex();
            }
            myDirToCompare = dirToCompare;
            myDirToCompareWith = dirToCompareWith;
            this.hasDiffs = hasDiffs;
            dirToCompareWithFilesNumber = dirToCompareWith.getChildren().length;
        }

        public DirectoriesComparisonVisitor(Project project, VirtualFile dirToCompare, VirtualFile dirToCompareWith, @NotNull Option... options) {
            this(project, dirToCompare, dirToCompareWith, false, options);
        }

        @Override
        public boolean visitFile(@NotNull VirtualFile file) {
            // Returning true for the starting directory lets the visitor reach its children.
            if (file.equals(myDirToCompare))
                return true;
            // Non-directory children the index cannot index are skipped and not counted.
            if (myVcsIndex != null && !file.isDirectory() && !myVcsIndex.canIndex(file))
                return false;
            // Once a difference is found or more children were visited than dir2 holds, the
            // remaining children are skipped without work.
            if (hasDiffs || dirToCompareVisitedFilesNumber > dirToCompareWithFilesNumber)
                return false;

            // Starts as true, so a child with no same-named counterpart in dir2 counts as a
            // difference.
            boolean thisFileDiffers = true;
            final VirtualFile[] file2Children = myDirToCompareWith.getChildren();
            final String file1ChildName = file.getName();
            for (VirtualFile file2Child : file2Children) {
                final String file2ChildName = file2Child.getName();
                if (StringUtil.equals(file1ChildName, file2ChildName)) {
                    try {
                        // This recursive call passes no project, so deeper levels are not filtered
                        // by the index.
                        if (!hasDifferences(file, file2Child)) {
                            thisFileDiffers = false;
                            break;
                        } else {
                            break;
                        }
                    } catch (IOException e) {
                        // IOException cannot pass through visitFile directly, so it is wrapped
                        // here and unwrapped around visitChildrenRecursively.
                        throw new RuntimeException(e);
                    }
                }
            }
            hasDiffs = thisFileDiffers;

            dirToCompareVisitedFilesNumber++;
            // Returning false stops the visitor from descending into child directories; nested
            // levels are compared by the recursive hasDifferences call instead.
            return false;
        }
    }

    @Nullable
    protected static String getDocumentText(@NotNull VirtualFile file) throws IOException {
        // The document lookup runs inside a read action; a null result sends the caller to the
        // byte comparison.
        final Document document = ApplicationManager.getApplication().runReadAction((Computable<Document>) () -> {
            return FileDocumentManager.getInstance().getDocument(file);
        });
        return document != null ? document.getText() : null;
    }
}
