/*
 * Decides a file's type in up to three steps: a name pattern associated with a registered type,
 * then the wrapped name registry, then the file type detectors. Detectors are asked only when the
 * registry answers the unknown type for a file that is not a directory. Lookups by file name stop
 * after the first two steps; the remaining queries go straight to the wrapped registry.
 */
package host;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.UnknownFileType;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The file types as IntelliJ decides them: by name through the core's registry, and a file whose name maps to no type
 * is handed, with its first bytes, to the registered file type detectors (plugin.xml's fileTypeDetector). A name
 * pattern associated with a type (FileTypeManager.associatePattern) maps to that type first.
 */
class HostFileTypeRegistry extends FileTypeRegistry {
    /**
     * When no extension point of this name is registered, detection is skipped and the name
     * registry's answer stands.
     */
    private static final String DETECTORS = "com.intellij.fileTypeDetector";
    private final FileTypeRegistry myByName;

    HostFileTypeRegistry(@NotNull FileTypeRegistry byName) {
        myByName = byName;
    }

    @NotNull
    @Override
    public FileType getFileTypeByFile(@NotNull VirtualFile file) {
        FileType associated = file.isDirectory() ? null : associatedType(file.getName());
        if (associated != null) return associated;
        FileType type = myByName.getFileTypeByFile(file);
        ExtensionPoint<FileTypeDetector> detectors = ApplicationManager.getApplication().getExtensionArea().getExtensionPointIfRegistered(DETECTORS);
        if (type != UnknownFileType.INSTANCE || file.isDirectory() || detectors == null) return type;
        byte[] bytes;
        try (InputStream in = file.getInputStream()) {
            // At most 1024 bytes are read, fewer for a shorter file; a read failure returns the
            // unknown type.
            bytes = in.readNBytes(1024);
        } catch (IOException e) {
            return type;
        }
        ByteSequence firstBytes = new ByteSequence() {
            @Override
            public int length() {
                return bytes.length;
            }

            @Override
            public byte byteAt(int index) {
                return bytes[index];
            }
        };
        // Decoded as UTF-8; text holding a NUL character counts as binary, so detectors then get
        // null text and only the bytes.
        String text = new String(bytes, StandardCharsets.UTF_8);
        for (FileTypeDetector detector : detectors.getExtensionList()) {
            FileType detected = detector.detect(file, firstBytes, text.indexOf('\0') < 0 ? text : null);
            // Detectors are asked in extension list order and the first non-null answer wins.
            if (detected != null) return detected;
        }
        return type;
    }

    @Override
    public boolean isFileIgnored(@NotNull VirtualFile file) {
        return myByName.isFileIgnored(file);
    }

    @Override
    public FileType[] getRegisteredFileTypes() {
        return myByName.getRegisteredFileTypes();
    }

    @NotNull
    @Override
    public FileType getFileTypeByFileName(@NotNull String fileName) {
        FileType associated = associatedType(fileName);
        return associated != null ? associated : myByName.getFileTypeByFileName(fileName);
    }

    private FileType associatedType(@NotNull String fileName) {
        // Types are scanned in the registry's order and the first with any matching pattern wins,
        // so of two types sharing a pattern the earlier one is returned.
        for (FileType type : getRegisteredFileTypes()) {
            for (FileNameMatcher matcher : FileTypeManager.getInstance().getAssociations(type)) {
                if (matcher.acceptsCharSequence(fileName)) return type;
            }
        }
        return null;
    }

    @Override
    public FileType findFileTypeByName(@NotNull String fileTypeName) {
        return myByName.findFileTypeByName(fileTypeName);
    }
}
