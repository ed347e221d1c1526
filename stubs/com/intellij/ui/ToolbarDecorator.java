// Stand-in for IntelliJ Platform's ToolbarDecorator (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JTree;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

/** A list with a toolbar of Add, Remove, Edit and extra buttons. */
public class ToolbarDecorator {
    private final JComponent myList;
    private final List<AnActionButton> myExtraActions = new ArrayList<>();
    private AnActionButtonRunnable myAddAction;
    private AnActionButtonRunnable myRemoveAction;
    private AnActionButtonRunnable myEditAction;
    private AnActionButtonUpdater myRemoveActionUpdater;
    private ActionToolbarPosition myToolbarPosition = ActionToolbarPosition.TOP;
    private Border myPanelBorder;

    private ToolbarDecorator(@NotNull JComponent list) {
        myList = list;
    }

    @NotNull
    public static ToolbarDecorator createDecorator(@NotNull JList list) {
        return new ToolbarDecorator(list);
    }

    @NotNull
    public static ToolbarDecorator createDecorator(@NotNull JTree tree) {
        return new ToolbarDecorator(tree);
    }

    /**
     * Nothing is disabled here because this stub never creates Up or Down buttons, while
     * IntelliJ's decorator adds them for lists unless told not to.
     */
    public ToolbarDecorator disableUpDownActions() {
        return this;
    }

    public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
        myAddAction = action;
        return this;
    }

    public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
        myRemoveAction = action;
        return this;
    }

    public ToolbarDecorator setEditAction(AnActionButtonRunnable action) {
        myEditAction = action;
        return this;
    }

    public ToolbarDecorator addExtraAction(@NotNull AnActionButton action) {
        myExtraActions.add(action);
        return this;
    }

    public ToolbarDecorator setToolbarPosition(ActionToolbarPosition position) {
        myToolbarPosition = position;
        return this;
    }

    public ToolbarDecorator setPanelBorder(Border border) {
        myPanelBorder = border;
        return this;
    }

    public ToolbarDecorator setRemoveActionUpdater(AnActionButtonUpdater updater) {
        myRemoveActionUpdater = updater;
        return this;
    }

    @NotNull
    public JPanel createPanel() {
        DefaultActionGroup group = new DefaultActionGroup();
        if (myAddAction != null) group.add(button("Add", myAddAction, null));
        if (myRemoveAction != null) group.add(button("Remove", myRemoveAction, myRemoveActionUpdater));
        if (myEditAction != null) group.add(button("Edit", myEditAction, null));
        for (AnActionButton action : myExtraActions) group.add(action);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(ScrollPaneFactory.createScrollPane(myList), BorderLayout.CENTER);
        // Only LEFT puts the toolbar at the side; every other position, BOTTOM and RIGHT included,
        // puts it at the top, whereas IntelliJ places it on the side that was asked for.
        panel.add(ActionManager.getInstance().createActionToolbar("ToolbarDecorator", group, myToolbarPosition != ActionToolbarPosition.LEFT).getComponent(),
                myToolbarPosition == ActionToolbarPosition.LEFT ? BorderLayout.WEST : BorderLayout.NORTH);
        if (myPanelBorder != null) panel.setBorder(myPanelBorder);
        return panel;
    }

    @NotNull
    private static AnActionButton button(String text, AnActionButtonRunnable runnable, AnActionButtonUpdater updater) {
        // These buttons carry only text, with no icon or shortcut, unlike IntelliJ's standard Add,
        // Remove and Edit buttons.
        return new AnActionButton(text, null) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                runnable.run(this);
            }

            @Override
            public void updateButton(@NotNull AnActionEvent e) {
                if (updater != null) e.getPresentation().setEnabled(updater.isEnabled(e));
            }
        };
    }
}
