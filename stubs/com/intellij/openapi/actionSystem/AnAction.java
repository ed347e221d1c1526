// Stand-in for IntelliJ Platform's AnAction (not in the core jar): the host calls actionPerformed for an action id.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AnAction {
    public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

    private String myText;
    private ShortcutSet myShortcutSet;

    protected AnAction() {
    }

    protected AnAction(@Nullable String text) {
        myText = text;
    }

    protected AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        // Description and icon are dropped; IntelliJ puts them on the template presentation.
        myText = text;
    }

    public void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable JComponent component) {
        myShortcutSet = shortcutSet;
    }

    @NotNull
    public ShortcutSet getShortcutSet() {
        return myShortcutSet != null ? myShortcutSet : new CustomShortcutSet(new Integer[0]);
    }

    private Presentation myTemplatePresentation;

    /** How the action shows, starting from its text. */
    @NotNull
    public final Presentation getTemplatePresentation() {
        if (myTemplatePresentation == null) {
            myTemplatePresentation = new Presentation();
            myTemplatePresentation.setText(myText);
        }
        return myTemplatePresentation;
    }

    @Nullable
    public final String getTemplateText() {
        return myText;
    }

    public abstract void actionPerformed(@NotNull AnActionEvent e);

    public void update(@NotNull AnActionEvent e) {
    }

    /** An action whose update runs even while other actions are busy. */
    public interface TransparentUpdate {
    }
}
