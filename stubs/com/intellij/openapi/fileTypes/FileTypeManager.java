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

    public void associatePattern(@NotNull FileType type, @NotNull String pattern) {
    }
}
