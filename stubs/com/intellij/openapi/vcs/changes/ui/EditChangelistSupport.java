// Stand-in for IntelliJ Platform's EditChangelistSupport (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.vcs.changes.LocalChangeList;
import com.intellij.ui.EditorTextField;
import com.intellij.util.Consumer;

import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/** What a plug-in adds to the change list dialog. */
public interface EditChangelistSupport {
    void installSearch(EditorTextField name, EditorTextField comment);

    Consumer<LocalChangeList> addControls(JPanel bottomPanel, @Nullable LocalChangeList initial);

    void changelistCreated(LocalChangeList changeList);
}
