// Stand-in for IntelliJ Platform's ZipUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.util.io;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ZipUtil {
    private ZipUtil() {
    }

    /** Extracts the archive into the folder, the entries the filter accepts (all if none). */
    public static void extract(@NotNull File file, @NotNull File outputDir, @Nullable FilenameFilter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(file.toPath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(outputDir, entry.getName());
                if (!FileUtil.isAncestor(outputDir, target, false)) throw new IOException("Entry outside the folder: " + entry.getName());
                if (filter != null && !filter.accept(target.getParentFile(), target.getName())) continue;
                if (entry.isDirectory()) {
                    FileUtil.createDirectory(target);
                    continue;
                }
                FileUtil.createParentDirs(target);
                try (OutputStream out = Files.newOutputStream(target.toPath())) {
                    FileUtil.copy((InputStream) zip, out);
                }
            }
        }
    }
}
