// Stand-in for IntelliJ Platform's NewErrorTreeViewPanel (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.errorTreeView;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import javax.swing.JPanel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The message tree of a tool window: every message put in it is printed, as the user would read it in the tree. */
public class NewErrorTreeViewPanel extends JPanel implements Disposable {
    private final ErrorViewStructure myStructure = new ErrorViewStructure();

    /**
     * The constructor ignores its arguments and builds no tree or toolbar, unlike the platform
     * panel.
     */
    public NewErrorTreeViewPanel(Project project, String helpId, boolean createExitAction, boolean createToolbar) {
    }

    public void addMessage(int type, @NotNull String[] text, @Nullable VirtualFile file, int line, int column, @Nullable Object data) {
        print(type, text, null, file == null ? null : file.getName() + (line < 0 ? "" : " " + createRendererPrefix(line + 1, column + 1)));
    }

    public void addMessage(int type, @NotNull String[] text, @Nullable String groupName, @NotNull Navigatable navigatable,
                           @Nullable String exportTextPrefix, @Nullable String rendererTextPrefix, @Nullable Object data) {
        print(type, text, groupName, rendererTextPrefix);
    }

    private void print(int type, String[] text, @Nullable String groupName, @Nullable String prefix) {
        String kind = type == 4 ? "ERROR" : type == 5 ? "WARNING" : "INFO";
        String message = kind + (groupName == null ? "" : " [" + groupName + "]") + (prefix == null ? "" : " " + prefix) + ": " + String.join(" / ", text);
        myStructure.add(message);
        System.out.println("[tool window] " + message);
    }

    @NotNull
    public static String createRendererPrefix(int line, int column) {
        return "(" + line + ", " + column + ")";
    }

    public ErrorViewStructure getErrorViewStructure() {
        return myStructure;
    }

    /**
     * Does nothing, unlike the platform's, which redraws its message tree.
     */
    public void updateTree() {
    }

    @Override
    public void dispose() {
    }
}
