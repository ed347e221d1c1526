// Stand-in for IntelliJ Platform's FileTypeManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

/** The ignored-files list and the extra file name patterns; file types themselves stay with the core's registry. */
public class FileTypeManager {
    public static final Topic<FileTypeListener> TOPIC = new Topic<>("File types change", FileTypeListener.class);
    private static final FileTypeManager ourInstance = new FileTypeManager();

    /**
     * Starts empty, so nothing is ignored; IntelliJ starts with a default list.
     */
    private String myIgnoredFilesList = "";
    private java.util.Properties myAssociations;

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
        // Only '*' is a wildcard; IntelliJ's patterns also take '?' as any one character.
        for (String pattern : myIgnoredFilesList.split(";")) {
            if (!pattern.isEmpty() && file.getName().matches(java.util.regex.Pattern.quote(pattern).replace("*", "\\E.*\\Q"))) return true;
        }
        return false;
    }

    /** Maps file names matching the pattern ('*' a wildcard) to the type; kept in the config folder, as IntelliJ keeps its associations. */
    public synchronized void associatePattern(@NotNull FileType type, @NotNull String pattern) {
        associations().setProperty(pattern, type.getName());
        associationsFile().getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(associationsFile())) {
            myAssociations.store(out, null);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The name patterns associated with the type. */
    @NotNull
    public synchronized java.util.List<FileNameMatcher> getAssociations(@NotNull FileType type) {
        java.util.List<FileNameMatcher> matchers = new java.util.ArrayList<>();
        associations().forEach((pattern, name) -> {
            if (name.equals(type.getName())) matchers.add(fileName -> matches(fileName.toString(), (String) pattern));
        });
        return matchers;
    }

    private static boolean matches(@NotNull String fileName, @NotNull String pattern) {
        return fileName.matches(java.util.regex.Pattern.quote(pattern).replace("*", "\\E.*\\Q"));
    }

    @NotNull
    private java.util.Properties associations() {
        if (myAssociations == null) {
            myAssociations = new java.util.Properties();
            if (associationsFile().isFile()) {
                try (java.io.InputStream in = new java.io.FileInputStream(associationsFile())) {
                    myAssociations.load(in);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return myAssociations;
    }

    @NotNull
    private static java.io.File associationsFile() {
        return new java.io.File(com.intellij.openapi.application.PathManager.getConfigPath(), "options/filetypes.properties");
    }
}
