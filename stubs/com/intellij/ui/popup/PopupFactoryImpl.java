// Stand-in for IntelliJ Platform's PopupFactoryImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Condition;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PopupFactoryImpl {
    /**
     * A popup of a group's actions; when it is shown it prints its items (toggles with their state) and chooses those the
     * next answers name, one after the other while it keeps open.
     */
    public static class ActionGroupPopup implements ListPopup {
        private final ActionGroup myGroup;
        private final DataContext myDataContext;
        private String myAdText;

        public ActionGroupPopup(@Nullable String title, @NotNull ActionGroup actionGroup, @NotNull DataContext dataContext, boolean showNumbers,
                                boolean useAlphaAsNumbers, boolean showDisabledActions, boolean honorActionMnemonics, @Nullable Runnable disposeCallback,
                                int maxRowCount, @Nullable Condition<AnAction> preselectActionCondition, @Nullable String actionPlace) {
            myGroup = actionGroup;
            myDataContext = dataContext;
        }

        /** Whether choosing the value leaves the popup open. */
        protected boolean isKeepingPopupOpen(@NotNull Object selectedValue) {
            return false;
        }

        public void setAdText(String text, int alignment) {
            myAdText = text;
        }

        /**
         * Prints the items and takes choices from queued answers instead of showing a popup; an
         * answer that names no item ends it and stays queued.
         */
        public void showUnderneathOf(@NotNull Component component) {
            AnActionEvent event = new AnActionEvent(CommonDataKeys.PROJECT.getData(myDataContext), null, myDataContext);
            System.out.println("[popup]");
            for (AnAction action : myGroup.getChildren(event)) {
                if (action instanceof Separator) {
                    System.out.println("  ----");
                } else {
                    String state = action instanceof ToggleAction ? (((ToggleAction) action).isSelected(event) ? "[x] " : "[ ] ") : "";
                    System.out.println("  " + state + action.getTemplateText());
                }
            }
            if (myAdText != null) System.out.println("  (" + myAdText + ")");
            // the items the next answers name are chosen in turn, while the popup stays open
            for (String answer = DialogWrapper.peekAnswer(); answer != null; answer = DialogWrapper.peekAnswer()) {
                AnAction chosen = null;
                for (AnAction action : myGroup.getChildren(event)) {
                    if (!(action instanceof Separator) && answer.equals(action.getTemplateText())) chosen = action;
                }
                if (chosen == null) break;
                DialogWrapper.pollAnswer();
                System.out.println("[popup] choose " + answer);
                chosen.actionPerformed(new AnActionEvent(event.getProject(), null, myDataContext));
                if (!isKeepingPopupOpen(chosen)) break;
            }
        }
    }
}
