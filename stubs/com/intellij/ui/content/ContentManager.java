// Stand-in for IntelliJ Platform's ContentManager (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.content;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Selecting content only records it and ignores requestFocus, unlike IntelliJ, which shows the
 * content and can focus it.
 */
public class ContentManager {
    private final ContentFactory myFactory = new ContentFactory();
    private final List<Content> myContents = new ArrayList<>();
    private Content mySelected;

    @NotNull
    public ContentFactory getFactory() {
        return myFactory;
    }

    public void addContent(@NotNull Content content) {
        myContents.add(content);
    }

    @NotNull
    public Content[] getContents() {
        return myContents.toArray(new Content[0]);
    }

    public void setSelectedContent(@NotNull Content content) {
        mySelected = content;
    }

    public void setSelectedContent(@NotNull Content content, boolean requestFocus) {
        mySelected = content;
    }
}
