// Stand-in for IntelliJ Platform's UrlUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.fileTemplates.impl;

import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jetbrains.annotations.NotNull;

/**
 * Handles only file: and jar: URLs; any other protocol gives an empty list, as does a file:
 * directory that cannot be listed.
 */
public class UrlUtil {
    /**
     * Names of the direct children of a directory given as a file: or jar: URL.
     */
    @NotNull
    public static List<String> getChildrenRelativePaths(@NotNull URL root) throws IOException {
        List<String> result = new ArrayList<>();
        if ("file".equals(root.getProtocol())) {
            String[] names = new File(URLDecoder.decode(root.getPath(), "UTF-8")).list();
            if (names != null) Collections.addAll(result, names);
        }
        else if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection)root.openConnection();
            String prefix = StringUtil.trimEnd(connection.getEntryName(), "/") + "/";
            try (JarFile jar = new JarFile(new File(URLDecoder.decode(connection.getJarFileURL().getPath(), "UTF-8")))) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    String name = entry.getName();
                    if (name.length() > prefix.length() && name.startsWith(prefix)) {
                        String rest = StringUtil.trimEnd(name.substring(prefix.length()), "/");
                        if (!rest.contains("/")) result.add(rest);
                    }
                }
            }
        }
        return result;
    }
}
