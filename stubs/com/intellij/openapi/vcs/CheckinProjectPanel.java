// Stand-in for IntelliJ Platform's CheckinProjectPanel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;
import java.util.Collection;
import javax.swing.JComponent;

public interface CheckinProjectPanel {
    JComponent getPreferredFocusedComponent();

    Project getProject();

    Collection<Change> getSelectedChanges();

    void setCommitMessage(String commitMessage);
}
