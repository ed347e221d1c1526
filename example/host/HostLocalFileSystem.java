package host;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.file.impl.FileManager;
import com.intellij.util.messages.MessageBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
        // A path that does not exist gives null.
        return file.exists() ? get(file) : null;
    }

    /** Creates the folder on disk (a retrieve or a new project lays out its folders so). */
    @Override
    public VirtualFile createChildDirectory(Object requestor, @NotNull VirtualFile parent, @NotNull String dir) throws IOException {
        File file = new File(parent.getPath(), dir);
        // An existing folder is returned as it is; mkdirs also creates missing parent folders.
        if (!file.isDirectory() && !file.mkdirs()) throw new IOException("cannot create " + file);
        return get(file);
    }

    @Override
    public VirtualFile createChildFile(Object requestor, @NotNull VirtualFile parent, @NotNull String name) throws IOException {
        File file = new File(parent.getPath(), name);
        // An existing file is returned as it is, not emptied.
        if (!file.exists() && !file.createNewFile()) throw new IOException("cannot create " + file);
        return get(file);
    }

    @Override
    public VirtualFile copyFile(Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile newParent, @NotNull String copyName) throws IOException {
        File copy = new File(newParent.getPath(), copyName);
        FileUtil.copyFileOrDir(new File(file.getPath()), copy);
        return get(copy);
    }

    @Override
    protected void deleteFile(Object requestor, @NotNull VirtualFile file) throws IOException {
        // the file system's listeners hear of the deletion before and after it, as IntelliJ's do
        fireBeforeFileDeletion(requestor, file);
        // Taken before the delete, for the after-event.
        VirtualFile parent = file.getParent();
        // A failed delete throws after the before-event alone: the object stays cached and no
        // after-event fires.
        if (!FileUtil.delete(new File(file.getPath()))) throw new IOException("cannot delete " + file.getPath());
        myFiles.remove(new File(file.getPath()).getAbsolutePath());
        fireFileDeleted(requestor, file, file.getName(), parent);
    }

    /**
     * To the application's listeners and to each open project's (IntelliJ's project buses hear the application's); after
     * the change, first a file whose cached PSI no longer matches its text loses it, as IntelliJ's PSI listener drops it.
     */
    private static void publish(@NotNull List<VFileEvent> events, boolean after) {
        List<MessageBus> buses = new ArrayList<>();
        buses.add(ApplicationManager.getApplication().getMessageBus());
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            // Every project's stale PSI is dropped before any bus hears the after-event, so no
            // listener meets PSI built from the old text.
            if (after) for (VFileEvent event : events) dropStalePsi(project, event.getFile());
            buses.add(project.getMessageBus());
        }
        for (MessageBus bus : buses) {
            BulkFileListener listener = bus.syncPublisher(VirtualFileManager.VFS_CHANGES);
            if (after) listener.after(events);
            else listener.before(events);
        }
    }

    private static void dropStalePsi(@NotNull Project project, @NotNull VirtualFile file) {
        FileManager files = ((PsiManagerEx) PsiManager.getInstance(project)).getFileManager();
        PsiFile cached = files.getCachedPsiFile(file);
        // Compared with the text now on disk; a cached PSI that matches it is kept.
        if (cached != null && cached.getNode() != null && !StringUtil.equals(cached.getNode().getChars(), LoadTextUtil.loadText(file))) {
            files.setViewProvider(file, null);
        }
    }

    /** The core's content change event, which the core jar holds without its constructor: allocated, then its fields set. */
    @NotNull
    private static VFileEvent contentChangeEvent(Object requestor, @NotNull VirtualFile file, long oldStamp, long newStamp, long oldTime, long newTime, long oldLength) {
        try {
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            // No constructor runs: every field not set below keeps its default value.
            Object event = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, VFileContentChangeEvent.class);
            set(VFileEvent.class, event, "myRequestor", requestor);
            set(VFileContentChangeEvent.class, event, "myFile", file);
            set(VFileContentChangeEvent.class, event, "myOldModificationStamp", oldStamp);
            set(VFileContentChangeEvent.class, event, "myNewModificationStamp", newStamp);
            set(VFileContentChangeEvent.class, event, "myOldTimestamp", oldTime);
            set(VFileContentChangeEvent.class, event, "myNewTimestamp", newTime);
            set(VFileContentChangeEvent.class, event, "myOldLength", oldLength);
            set(VFileContentChangeEvent.class, event, "myNewLength", -1L);
            return (VFileEvent) event;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(@NotNull Class<?> owner, @NotNull Object object, @NotNull String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }

    @NotNull
    private HostFile get(@NotNull File file) {
        // As IntelliJ's file system, one file per normalized path (a module file's "$MODULE_DIR$/../src" is "src").
        File normal = new File(com.intellij.openapi.util.io.FileUtil.toCanonicalPath(file.getAbsolutePath()));
        // computeIfAbsent keeps one object per path even when two threads ask at once.
        return myFiles.computeIfAbsent(normal.getPath(), path -> new HostFile(this, normal));
    }

    private static final class HostFile extends CoreLocalVirtualFile {
        private final HostLocalFileSystem myFileSystem;
        /**
         * Not final: a rename points this object at the new file, and every getter reads it anew.
         */
        private File myFile;

        HostFile(@NotNull HostLocalFileSystem fileSystem, @NotNull File file) {
            super(fileSystem, file);
            myFileSystem = fileSystem;
            myFile = file;
        }

        @Override
        public boolean isWritable() {
            return true;
        }

        /** Renames the file on disk, never onto another file, as IntelliJ's file system; this object stands for it under the new name. */
        @Override
        public void rename(Object requestor, @NotNull String newName) throws IOException {
            File renamed = new File(myFile.getParentFile(), newName);
            // Renaming a file to its own name is allowed.
            if (!renamed.equals(myFile) && renamed.exists()) throw new IOException(renamed + " already exists");
            if (!myFile.renameTo(renamed)) throw new IOException("cannot rename " + myFile + " to " + newName);
            // The cache is changed only after the disk rename succeeds; a failed rename throws
            // with this object unchanged.
            myFileSystem.myFiles.remove(myFile.getAbsolutePath());
            myFile = renamed;
            myFileSystem.myFiles.put(renamed.getAbsolutePath(), this);
        }

        @NotNull
        @Override
        public String getName() {
            return myFile.getName();
        }

        @NotNull
        @Override
        public String getPath() {
            // Forward slashes on every platform, as virtual file paths use.
            return FileUtil.toSystemIndependentName(myFile.getAbsolutePath());
        }

        @Override
        public byte[] contentsToByteArray() throws IOException {
            return FileUtil.loadFileBytes(myFile);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new FileInputStream(myFile);
        }

        @Override
        public long getLength() {
            return myFile.length();
        }

        @Override
        public long getTimeStamp() {
            return myFile.lastModified();
        }

        @Override
        public VirtualFile getParent() {
            File parent = myFile.getParentFile();
            return parent == null ? null : myFileSystem.get(parent);
        }

        @Override
        public VirtualFile[] getChildren() {
            File[] files = myFile.listFiles();
            // listFiles gives null for a non-folder or an unreadable one: no children then.
            if (files == null) return EMPTY_ARRAY;
            VirtualFile[] children = new VirtualFile[files.length];
            for (int i = 0; i < files.length; i++) children[i] = myFileSystem.get(files[i]);
            return children;
        }

        /**
         * Once written, the file's document, if it holds no unsaved change, takes the new text, as IntelliJ reloads it on the change;
         * VFS_CHANGES is told of the content change before the write and after it, as IntelliJ's file system tells it.
         */
        @NotNull
        @Override
        public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
            // The event is built before the stream opens, since opening truncates the file: the
            // old stamp, time and length are read now.
            List<VFileEvent> events = Collections.singletonList(contentChangeEvent(requestor, this, getModificationStamp(), newModificationStamp, getTimeStamp(), newTimeStamp, getLength()));
            publish(events, false);
            return new FileOutputStream(myFile) {
                @Override
                public void close() throws IOException {
                    // Closed first, so the new bytes are on disk before the document reloads and
                    // the after-listeners run.
                    super.close();
                    reloadDocument();
                    publish(events, true);
                }
            };
        }

        private void reloadDocument() throws IOException {
            FileDocumentManager manager = FileDocumentManager.getInstance();
            Document document = manager.getCachedDocument(this);
            // A file with no loaded document, or whose document has unsaved changes, is left
            // alone.
            if (document == null || manager.isDocumentUnsaved(document)) return;
            String text = StringUtil.convertLineSeparators(new String(contentsToByteArray(), getCharset()));
            // A document holds only '\n' line separators; its text is set, in a write action, only
            // when it differs.
            if (!StringUtil.equals(text, document.getCharsSequence())) WriteAction.run(() -> document.setText(text));
        }
    }
}
