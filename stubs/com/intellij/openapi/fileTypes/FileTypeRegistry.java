// Stand-in for the core's FileTypeRegistry, first on the class path: the core's members, plus FileTypeDetector, which
// the core's class lacks.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Getter;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileTypeRegistry {
    public static Getter<FileTypeRegistry> ourInstanceGetter;

    public abstract boolean isFileIgnored(@NotNull VirtualFile file);

    public boolean isFileOfType(@NotNull VirtualFile file, @NotNull FileType type) {
        FileType fileType = file.getFileType();
        return fileType == type || "Scratch".equals(fileType.getName()) && getFileTypeByFileName(file.getNameSequence()) == type;
    }

    @Nullable
    public LanguageFileType findFileTypeByLanguage(@NotNull Language language) {
        return language.findMyFileType(getRegisteredFileTypes());
    }

    public static FileTypeRegistry getInstance() {
        if (ourInstanceGetter == null) {
            return (FileTypeRegistry) ApplicationManager.getApplication().getPicoContainer().getComponentInstance("com.intellij.openapi.fileTypes.FileTypeManager");
        }
        return ourInstanceGetter.get();
    }

    public abstract FileType[] getRegisteredFileTypes();

    @NotNull
    public abstract FileType getFileTypeByFile(@NotNull VirtualFile file);

    @NotNull
    public FileType getFileTypeByFile(@NotNull VirtualFile file, @Nullable byte[] content) {
        return getFileTypeByFile(file);
    }

    @NotNull
    public FileType getFileTypeByFileName(@NotNull CharSequence fileNameSeq) {
        return getFileTypeByFileName(fileNameSeq.toString());
    }

    @NotNull
    public abstract FileType getFileTypeByFileName(@NotNull String fileName);

    @Nullable
    public abstract FileType findFileTypeByName(@NotNull String fileTypeName);

    /** Decides the type of a file from the file and its first bytes; null leaves it to the others. */
    public interface FileTypeDetector {
        @Nullable
        FileType detect(@NotNull VirtualFile file, @NotNull ByteSequence firstBytes, @Nullable CharSequence firstCharsIfText);

        int getVersion();
    }
}
