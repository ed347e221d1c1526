/*
 * An IDE action that swaps the project's directory mappings for the shelved ones in
 * PreferredVcsStorage. It is shown only while SwitchVcsHandler reports that a switch is possible.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class SwitchVcsAction extends AnAction {
    public SwitchVcsAction() {
    }

    /**
     * Hidden and disabled together. Text and icon are set only when enabled, because building the
     * text reads the storage, and the storage is null for a missing or default project.
     */
    public void update(AnActionEvent e) {
        SwitchVcsAction.EventHandler handler = new SwitchVcsAction.EventHandler(e);
        boolean enabled = handler.isEnabled();
        Presentation presentation = e.getPresentation();
        presentation.setEnabledAndVisible(enabled);
        if (enabled) {
            presentation.setText(handler.getPresentableText());
            presentation.setIcon(AllIcons.Actions.Diff);
        }

    }

    public void actionPerformed(AnActionEvent e) {
        SwitchVcsAction.EventHandler handler = new SwitchVcsAction.EventHandler(e);
        // Checks again because the handler is rebuilt from this event, and a switch with null
        // helpers would fail.
        boolean enabled = handler.isEnabled();
        if (enabled) {
            FeatureUsageTracker.getInstance().triggerFeatureUsed("jetforcer.salesforce.switch.vcs");
            handler.switchPreferred();
        }

    }

    private static class EventHandler extends SwitchVcsHandler {
        private EventHandler(@NotNull AnActionEvent e) {
            // The event's project may be null, and the handler then stays disabled.
            super(CommonDataKeys.PROJECT.getData(e.getDataContext()));
        }
    }
}
