// Stand-in for IntelliJ Platform's FileTypeManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

/** The ignored-files list and the extra file name patterns; file types themselves stay with the core's registry. */
public class FileTypeManager {
    public static final Topic<FileTypeListener> TOPIC = new Topic<>("File types change", FileTypeListener.class);
    private static final FileTypeManager ourInstance = new FileTypeManager();

    private String myIgnoredFilesList = "";

    public static FileTypeManager getInstance() {
        return ourInstance;
    }

    @NotNull
    public String getIgnoredFilesList() {
        return myIgnoredFilesList;
    }

    public void setIgnoredFilesList(@NotNull String list) {
        myIgnoredFilesList = list;
    }

    /** A file whose name matches an entry of the ignored-files list (entries split on ';', '*' a wildcard). */
    public boolean isFileIgnored(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
        for (String pattern : myIgnoredFilesList.split(";")) {
            if (!pattern.isEmpty() && file.getName().matches(java.util.regex.Pattern.quote(pattern).replace("*", "\\E.*\\Q"))) return true;
        }
        return false;
    }

    public void associatePattern(@NotNull FileType type, @NotNull String pattern) {
    }
}
