package host;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The core's local file system with writable files, so that fixes, intentions and refactorings may change the PSI of
 * a project file (the change stays in memory until the host writes the file).
 */
final class HostLocalFileSystem extends CoreLocalFileSystem {
    /** One object per file, so that what is kept on a file (its document, its PSI) is found again. */
    private final Map<String, HostFile> myFiles = new ConcurrentHashMap<>();

    @Override
    public VirtualFile findFileByIoFile(@NotNull File file) {
        return file.exists() ? get(file) : null;
    }

    @NotNull
    private HostFile get(@NotNull File file) {
        return myFiles.computeIfAbsent(file.getAbsolutePath(), path -> new HostFile(this, file));
    }

    private static final class HostFile extends CoreLocalVirtualFile {
        private final HostLocalFileSystem myFileSystem;
        private final File myFile;

        HostFile(@NotNull HostLocalFileSystem fileSystem, @NotNull File file) {
            super(fileSystem, file);
            myFileSystem = fileSystem;
            myFile = file;
        }

        @Override
        public boolean isWritable() {
            return true;
        }

        @Override
        public VirtualFile getParent() {
            File parent = myFile.getParentFile();
            return parent == null ? null : myFileSystem.get(parent);
        }

        @Override
        public VirtualFile[] getChildren() {
            File[] files = myFile.listFiles();
            if (files == null) return EMPTY_ARRAY;
            VirtualFile[] children = new VirtualFile[files.length];
            for (int i = 0; i < files.length; i++) children[i] = myFileSystem.get(files[i]);
            return children;
        }

        @NotNull
        @Override
        public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
            return new FileOutputStream(myFile);
        }
    }
}
