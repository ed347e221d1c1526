// Stand-in for IntelliJ Platform's IconLoader (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.util;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

public class IconLoader {
    private static final Icon EMPTY = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    /**
     * The image at the path, resolved against the class's resources; an empty 16x16 icon if there
     * is no such resource.
     */
    @NotNull
    public static Icon getIcon(@NotNull String path, @NotNull Class<?> aClass) {
        URL url = aClass.getResource(path);
        return url == null ? EMPTY : new ImageIcon(url);
    }
}
